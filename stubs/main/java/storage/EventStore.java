// Stand-in for datatransport's EventStore (app.transport.TransportRuntimeComponent; library piece).
package storage;

public interface EventStore {
}
