// Stand-in for a datatransport event store connection (app.transport.ConnectionHolder; library piece).
package storage;

public interface Connection {
}
