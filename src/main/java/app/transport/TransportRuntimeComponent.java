/*
 * Holds five provider fields of a transport runtime and, on close, releases the event store that
 * connectionProvider yields. close is the only code here that reads a field, and the fields start
 * null, so calling close before connectionProvider is set throws NullPointerException.
 */
package app.transport;

import java.io.Closeable;

import factories.Factory;
import javax.inject.Provider;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import persistence.SQLiteEventStore;

public final class TransportRuntimeComponent implements Closeable {
    public Provider databaseProvider;
    public Factory clientProvider;
    public Provider storeProvider;
    public Provider connectionProvider;
    public Provider handlerProvider;

    /**
     * Closes the connection from connectionProvider. The cast requires that provider to yield a
     * SQLiteEventStore.
     */
    @Override
    public final void close() {
        ((SQLiteEventStore) ((EventStore) this.connectionProvider.get())).close();
    }
}
