// Stand-in for a font request result message (AppHelper.postEvent; library piece).
package event;

public final class EventMessage {
    public int code;
    public Object payload;
}
