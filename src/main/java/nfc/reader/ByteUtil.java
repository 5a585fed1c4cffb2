/*
 * Reads an unsigned 32-bit value into a long; offset + 3 must lie inside data, or the array access
 * throws.
 */
package nfc.reader;

/**
 * Reads the little-endian fields of CCID messages and descriptors (dwLength, dwProtocols,
 * dwFeatures).
 */
public final class ByteUtil {

    /**
     * Reads four bytes from offset, lowest byte first. Example: 05 00 00 00 gives 5.
     */
    public static long readUInt32(int offset, byte[] data) {
        // & 0xFFL stops sign extension: FF FF FF FF gives 4294967295, not -1.
        return (data[offset] & 0xFFL)
                | (data[offset + 1] & 0xFFL) << 8
                | (data[offset + 2] & 0xFFL) << 16
                | (data[offset + 3] & 0xFFL) << 24;
    }
}
