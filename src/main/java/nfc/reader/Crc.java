/*
 * Computes the CRC bit by bit without a table; len may be shorter than data, and len 0 gives FF
 * FF.
 */
package nfc.reader;

/**
 * The CRC epilogue of T=1 blocks (ISO/IEC 7816-3, CRC of ISO/IEC 13239: polynomial
 * x^16 + x^12 + x^5 + 1, bits taken lowest first, start value 0xFFFF).
 */
public final class Crc {

    /**
     * Computes the CRC over data[0..len) and returns it as two bytes, high byte first.
     */
    public static byte[] calculate(int len, byte[] data) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            // 0x8408 is 0x1021 with its bits reversed, as the lowest-bit-first order needs.
            for (int bit = 0; bit < 8; bit++)
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
        }
        // Example: a CRC of 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
