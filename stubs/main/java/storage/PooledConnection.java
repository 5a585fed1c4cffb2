// Stand-in for datatransport's SQLite event store (app.transport.ConnectionHolder.close; library piece).
package storage;

public final class PooledConnection implements Connection {
    public void close() {
    }
}
