/*
 * Value object pairing a backend name, optional extra bytes and a priority. Equality and hashing
 * compare the extras by content, not by array identity.
 */
package app.transport;

import android.util.Base64;

import java.util.Arrays;

import events.Priority;

public final class TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public TransportContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TransportContext)) {
            return false;
        }
        TransportContext transportContext = (TransportContext) other;
        // Two null extras count as equal; backendName and priority must be non-null or this throws
        // NullPointerException.
        return this.backendName.equals(transportContext.backendName) && Arrays.equals(this.extras, transportContext.extras) && this.priority.equals(transportContext.priority);
    }

    public final int hashCode() {
        return ((((this.backendName.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(this.extras)) * 1000003) ^ this.priority.hashCode();
    }

    public final String toString() {
        byte[] extras = this.extras;
        // Base64 flag 2 is NO_WRAP, so the extras print on one line; null extras print as nothing.
        return "TransportContext(" + this.backendName + ", " + this.priority + ", " + (extras == null ? "" : Base64.encodeToString(extras, 2)) + ")";
    }
}
