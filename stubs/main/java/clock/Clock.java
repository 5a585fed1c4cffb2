// Stand-in for datatransport's Clock (app.transport.TransportRuntime, EventSender; library piece).
package clock;

public interface Clock {
    long now();
}
