// Stand-in for datatransport's Priority (TransportContext; library piece).
package events;

public final class Priority {
}
