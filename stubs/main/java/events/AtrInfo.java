// Stand-in for datatransport's Event (app.transport.EventSender; library piece).
package events;

public final class AtrInfo {
    public Priority priority;
    public Object data;
}
