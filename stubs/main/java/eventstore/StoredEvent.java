// Stand-in for datatransport's PersistedEvent (AppHelper.queryEvents; library piece).
package eventstore;

import app.transport.EventInternal;
import app.transport.TransportContext;

public final class StoredEvent {
    public long id;
    public TransportContext transportContext;
    public EventInternal event;

    /**
     * Ignores arguments; PersistedEvent stores them.
     */
    public StoredEvent(long id, TransportContext transportContext, EventInternal event) {
    }
}
