/*
 * Keeps the raw descriptor bytes next to fields taken from them; nothing here keeps the two in
 * step after a change.
 */
package nfc.reader;

/**
 * The CCID class descriptor of the reader (54 bytes, type 0x21), as parsed by CcidReader.
 */
public final class CcidDescriptor {
    public byte[] raw;
    /** bClassGetResponse, -1 = echo the class of the APDU */
    public byte classGetResponse;
    /** dwProtocols: bit 0 T=0, bit 1 T=1 */
    public long protocols;
    /** bVoltageSupport: bit 0 5.0V, bit 1 3.0V, bit 2 1.8V */
    public byte voltageSupport;
    /** dwFeatures */
    public long features;
}
