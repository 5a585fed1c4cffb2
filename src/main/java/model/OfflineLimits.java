/*
 * Plain holder in which every field but flags starts at -1; flags starts at 0, so an absent flags
 * value reads like one with no bit set.
 */
package model;

/**
 * Offline limits a card gives through GET DATA (TagParser mode 0). -1 = not given.
 */
public final class OfflineLimits {
    public int upperLimit = -1;
    public int lowerLimit = -1;
    public int firstLimit = -1;
    public int secondLimit = -1;
    public int thirdLimit = -1;
    public int fourthLimit = -1;
    public int fifthLimit = -1;
    public int firstId = -1;
    public int secondId = -1;
    public int thirdId = -1;
    public int flags;
}
