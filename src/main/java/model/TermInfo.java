/*
 * Plain mutable holder in which every field starts at -1, so a reader must check for -1 before
 * showing a value.
 */
package model;

/**
 * Terminal values a card gives through GET DATA (TagParser mode 1). -1 = not given.
 */
public final class TermInfo {
    public long terminalType = -1;
    public long capabilities = -1;
    public long additionalCaps = -1;
    public int countryCode = -1;
    public int currencyCode = -1;
    public int txDate = -1;
    public long txAmount = -1;
    public long txOther = -1;
}
