// Stand-in for the cursor function of datatransport's SQLiteEventStore (MultiHandler; library piece).
package persistence;

public class ContextListReader {
    public static ContextListReader INSTANCE;
}
