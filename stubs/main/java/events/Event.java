// Stand-in for datatransport's Event (app.transport.EventSender; library piece).
package events;

public final class Event {
    public Priority priority;
    public Object data;
}
