// Stand-in for datatransport's Transformer (app.transport.EventSender; library piece).
package events;

public interface Transformer {
    Object transform(Object input);
}
