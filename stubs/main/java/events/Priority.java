// Stand-in for datatransport's Priority (TransportContext, TransportRuntime; library piece).
package events;

public final class Priority {
    public static final Priority DEFAULT = new Priority();
}
