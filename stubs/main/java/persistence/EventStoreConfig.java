// Stand-in for datatransport's EventStoreConfig (MultiHandler; library piece).
package persistence;

public class EventStoreConfig {
    public static EventStoreConfig DEFAULT;
    public long eventCleanUpAge;
}
