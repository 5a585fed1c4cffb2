// Stand-in for the cursor function of datatransport's SQLiteEventStore (MultiHandler; library piece).
package l1;

public class d {
    public static d L;
}
