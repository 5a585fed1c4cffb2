// Stand-in for datatransport's EventInternal.Builder (EventInternal, AppHelper.queryEvents; library piece).
package transport;

import app.transport.EncodedPayload;
import app.transport.EventInternal;

import java.util.Map;

public final class EventInternalBuilder {
    public String transportName;
    public Integer code;
    public EncodedPayload encodedPayload;
    public long eventMillis;
    public long uptimeMillis;
    public Map autoMetadata;

    public void put(String key, String value) {
    }

    public EventInternal build() {
        // Throws here, unlike datatransport's builder, which returns the built EventInternal.
        throw new UnsupportedOperationException();
    }
}
