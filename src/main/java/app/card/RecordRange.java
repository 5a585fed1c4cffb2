package app.card;

/**
 * A record range of a file: an application file locator entry, or the log file.
 */
public final class RecordRange {
    /** SFI in the upper five bits (as in the AFL and the READ RECORD P2). */
    public byte sfi;
    /** First record number. */
    public int start;
    /** Last record number. */
    public int end;
}
