/*
 * Holds one event's transport name, optional code, encoded payload, wall-clock and uptime
 * timestamps, and a metadata map of string values. It offers metadata reads with defaults,
 * conversion back to a builder for editing, and value equality and hashing over every field.
 */
package app.transport;

import java.util.HashMap;

import transport.EventInternalBuilder;

public final class EventInternal {
    public final String transportName;
    public final Integer code;
    public final EncodedPayload encodedPayload;
    public final long eventMillis;
    public final long uptimeMillis;
    /**
     * Raw map; both getters cast each value to String, so any other stored type makes reads throw
     * ClassCastException.
     */
    public final HashMap autoMetadata;

    public EventInternal(String transportName, Integer code, EncodedPayload encodedPayload, long eventMillis, long uptimeMillis, HashMap autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }

    /**
     * A missing key or null value gives an empty string, never null.
     */
    public final String getStringMetadata(String key) {
        String value = (String) this.autoMetadata.get(key);
        return value == null ? "" : value;
    }

    /**
     * A missing key gives 0; stored text that is not a decimal int, such as "12x", makes
     * Integer.valueOf throw NumberFormatException.
     */
    public final int getIntMetadata(String key) {
        String value = (String) this.autoMetadata.get(key);
        if (value == null) {
            return 0;
        }
        return Integer.valueOf(value).intValue();
    }

    /**
     * The metadata map is copied, so edits through the builder leave this event's map untouched. A
     * null transportName or encodedPayload throws NullPointerException naming that field.
     */
    public final EventInternalBuilder toBuilder() {
        EventInternalBuilder builder = new EventInternalBuilder();
        String transportName = this.transportName;
        if (transportName == null) {
            throw new NullPointerException("Null transportName");
        }
        builder.transportName = transportName;
        builder.code = this.code;
        EncodedPayload encodedPayload = this.encodedPayload;
        if (encodedPayload == null) {
            throw new NullPointerException("Null encodedPayload");
        }
        builder.encodedPayload = encodedPayload;
        builder.eventMillis = this.eventMillis;
        builder.uptimeMillis = this.uptimeMillis;
        builder.autoMetadata = new HashMap(this.autoMetadata);
        return builder;
    }

    /**
     * Compares every field; only code may be null, and the other reference fields are dereferenced
     * directly.
     */
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof EventInternal) {
            EventInternal eventInternal = (EventInternal) other;
            if (this.transportName.equals(eventInternal.transportName)) {
                Integer otherCode = eventInternal.code;
                Integer code = this.code;
                if ((code == null ? otherCode == null : code.equals(otherCode)) && this.encodedPayload.equals(eventInternal.encodedPayload) && this.eventMillis == eventInternal.eventMillis && this.uptimeMillis == eventInternal.uptimeMillis && this.autoMetadata.equals(eventInternal.autoMetadata)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        // Mixes the fields in the same order equals compares them, multiplying by 1000003 between
        // steps and folding each long to int by xoring its high and low halves, so equal events
        // hash equally.
        int hashCode = (this.transportName.hashCode() ^ 1000003) * 1000003;
        Integer code = this.code;
        int hash = (((hashCode ^ (code == null ? 0 : code.hashCode())) * 1000003) ^ this.encodedPayload.hashCode()) * 1000003;
        long eventMillis = this.eventMillis;
        long uptimeMillis = this.uptimeMillis;
        return ((((hash ^ ((int) (eventMillis ^ (eventMillis >>> 32)))) * 1000003) ^ ((int) ((uptimeMillis >>> 32) ^ uptimeMillis))) * 1000003) ^ this.autoMetadata.hashCode();
    }

    public final String toString() {
        return "EventInternal{transportName=" + this.transportName + ", code=" + this.code + ", encodedPayload=" + this.encodedPayload + ", eventMillis=" + this.eventMillis + ", uptimeMillis=" + this.uptimeMillis + ", autoMetadata=" + this.autoMetadata + "}";
    }
}
