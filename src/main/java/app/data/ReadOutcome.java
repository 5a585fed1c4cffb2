/*
 * Bundles what one card read produced for its caller: the per-application rows, the exception that
 * stopped the read or null, and the exchange log lines, all as Object to be cast.
 */
package app.data;

/**
 * The result of a card read: the rows per application (TreeMap), the exception that ended the
 * read or null, and the log lines of the exchange (List of String).
 */
public final class ReadOutcome {
    public final Object entries;
    public final Object error;
    public final Object lines;

    public ReadOutcome(Object entries, Object error, Object lines) {
        this.entries = entries;
        this.error = error;
        this.lines = lines;
    }
}
