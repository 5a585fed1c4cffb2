package app.transport;

import java.util.HashMap;

import params.ParamCollector;

/**
 * Immutable event value. equals and hashCode cover all six fields, and code is the only one they
 * allow to be null.
 */
public final class EventInternal {
    public final String transportName;
    public final Integer code;
    public final EncodedPayload encodedPayload;
    public final long eventMillis;
    public final long uptimeMillis;
    public final HashMap autoMetadata;

    public EventInternal(String str, Integer num, EncodedPayload encodedPayload, long j, long j2, HashMap hashMap) {
        this.transportName = str;
        this.code = num;
        this.encodedPayload = encodedPayload;
        this.eventMillis = j;
        this.uptimeMillis = j2;
        this.autoMetadata = hashMap;
    }

    /**
     * A missing key reads as the empty string, never null.
     */
    public final String getStringMetadata(String str) {
        String str2 = (String) this.autoMetadata.get(str);
        return str2 == null ? "" : str2;
    }

    /**
     * A missing key reads as 0. A present value that is not a decimal integer makes
     * Integer.valueOf throw NumberFormatException.
     */
    public final int getIntMetadata(String str) {
        String str2 = (String) this.autoMetadata.get(str);
        if (str2 == null) {
            return 0;
        }
        return Integer.valueOf(str2).intValue();
    }

    /**
     * Copies every field into a new collector. The metadata map is copied, so edits made through
     * the builder leave this event unchanged.
     */
    public final ParamCollector toBuilder() {
        ParamCollector paramCollector = new ParamCollector();
        String str = this.transportName;
        // transportName and encodedPayload must be non-null. Either being null throws here, before
        // the collector is returned.
        if (str == null) {
            throw new NullPointerException("Null transportName");
        }
        paramCollector.transportName = str;
        paramCollector.code = this.code;
        EncodedPayload encodedPayload = this.encodedPayload;
        if (encodedPayload == null) {
            throw new NullPointerException("Null encodedPayload");
        }
        paramCollector.encodedPayload = encodedPayload;
        paramCollector.eventMillis = this.eventMillis;
        paramCollector.uptimeMillis = this.uptimeMillis;
        paramCollector.autoMetadata = new HashMap(this.autoMetadata);
        return paramCollector;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EventInternal) {
            EventInternal eventInternal = (EventInternal) obj;
            if (this.transportName.equals(eventInternal.transportName)) {
                Integer num = eventInternal.code;
                Integer num2 = this.code;
                if ((num2 == null ? num == null : num2.equals(num)) && this.encodedPayload.equals(eventInternal.encodedPayload) && this.eventMillis == eventInternal.eventMillis && this.uptimeMillis == eventInternal.uptimeMillis && this.autoMetadata.equals(eventInternal.autoMetadata)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        // Multiply-by-1000003-and-xor chain over the same fields equals compares. Each long is
        // folded to an int by xoring its high and low 32 bits.
        int hashCode = (this.transportName.hashCode() ^ 1000003) * 1000003;
        Integer num = this.code;
        int hashCode2 = (((hashCode ^ (num == null ? 0 : num.hashCode())) * 1000003) ^ this.encodedPayload.hashCode()) * 1000003;
        long j = this.eventMillis;
        long j2 = this.uptimeMillis;
        return ((((hashCode2 ^ ((int) (j ^ (j >>> 32)))) * 1000003) ^ ((int) ((j2 >>> 32) ^ j2))) * 1000003) ^ this.autoMetadata.hashCode();
    }

    public final String toString() {
        return "EventInternal{transportName=" + this.transportName + ", code=" + this.code + ", encodedPayload=" + this.encodedPayload + ", eventMillis=" + this.eventMillis + ", uptimeMillis=" + this.uptimeMillis + ", autoMetadata=" + this.autoMetadata + "}";
    }
}
