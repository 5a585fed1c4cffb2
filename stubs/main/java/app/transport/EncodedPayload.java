// Stand-in for datatransport's EncodedPayload (EventInternal, EventSender; library piece).
package app.transport;

import events.Encoding;

public final class EncodedPayload {
    public EncodedPayload(Encoding encoding, byte[] bytes) {
    }
}
