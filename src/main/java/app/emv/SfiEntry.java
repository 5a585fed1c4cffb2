/*
 * Holds one file's SFI, its first and last record number and a limit.
 */
package app.emv;

/**
 * A file entry of the data ResponseParser collects.
 */
public final class SfiEntry {
    public int sfi;
    public int recordStart;
    public int recordEnd;
    public int limit;
}
