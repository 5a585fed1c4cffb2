/*
 * Holds one entry's identifier and value bytes, both public and mutable.
 */
package card;

/**
 * An entry of the application selection registered proprietary data (9F0A): identifier and value.
 */
public final class TlvRecord {
    public int type;
    public byte[] data;
}
