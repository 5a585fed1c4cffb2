/*
 * Starts at -1, automatic, until a protocol is chosen.
 */
package settings;

/**
 * Protocol choice for a USB CCID reader: -1 automatic, 0 T=0, 1 T=1.
 */
public final class ReaderSettings {
    public int protocolSelection = -1;
}
