// Stand-in for datatransport's EventStoreConfig (MultiHandler; library piece).
package l1;

public class a_2 {
    public static a_2 f;
    public long d;
}
