// Stand-in for datatransport's TransportImpl (app.transport.TransportRuntime.createTransport; library piece).
package delivery;

import app.transport.TransportContext;
import app.transport.TransportRuntime;

import java.util.Set;

public final class Transport {
    /**
     * Keeps no arguments, unlike TransportImpl.
     */
    public Transport(Set encodings, TransportContext transportContext, TransportRuntime runtime, int kind, boolean flag) {
    }
}
