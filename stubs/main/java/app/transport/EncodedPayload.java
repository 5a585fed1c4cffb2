// Stand-in for datatransport's EncodedPayload (EventInternal; library piece).
package app.transport;

public final class EncodedPayload {
}
