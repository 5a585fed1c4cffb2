// Stand-in for datatransport's Encoding (app.transport.EventSender, TransportRuntime; library piece).
package events;

public final class Encoding {
    public Encoding(String name) {
    }
}
