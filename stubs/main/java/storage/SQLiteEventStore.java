// Stand-in for datatransport's SQLite event store (app.transport.TransportRuntimeComponent.close; library piece).
package storage;

public final class SQLiteEventStore implements EventStore {
    public void close() {
    }
}
