package app.transport;

import java.io.Closeable;

import factories.Factory;
import inject.Provider;
import storage.Connection;
import storage.PooledConnection;

public final class ConnectionHolder implements Closeable {
    public Provider databaseProvider;
    public Factory clientProvider;
    public Provider storeProvider;
    public Provider connectionProvider;
    public Provider handlerProvider;

    /**
     * Closes the connection from connectionProvider. The cast requires that provider to yield a
     * PooledConnection.
     */
    @Override
    public final void close() {
        ((PooledConnection) ((Connection) this.connectionProvider.get())).close();
    }
}
