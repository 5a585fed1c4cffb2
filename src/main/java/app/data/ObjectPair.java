package app.data;

/**
 * The result of a card read: the rows per application (TreeMap), the exception that ended the
 * read or null, and the log lines of the exchange (List of String).
 */
public final class ObjectPair {
    public final Object entries;
    public final Object extra;
    public final Object lines;

    public ObjectPair(Object entries, Object extra, Object lines) {
        this.entries = entries;
        this.extra = extra;
        this.lines = lines;
    }
}
