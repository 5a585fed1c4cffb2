/*
 * Static helpers that turn raw bytes into text and numbers, and back: hex strings, big-endian
 * unsigned reads at an offset, BCD nibbles to digits, and amounts with a currency exponent. The
 * numeric decoders are built on toHex and bcdToString. Both hexBytesToInt and bcdToDecimal treat a
 * value made only of nines as absent and return -1. The class keeps no mutable state, so its
 * methods can be called in any order.
 */
package tlv;

import android.util.Log;

import java.nio.charset.Charset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Arrays;
import java.util.Locale;

public abstract class HexUtil {

    /**
     * Used as the start index when bcdToDecimal converts a whole array.
     */
    public static final int ZERO = 0;

    /** Length in bytes of a terminal unpredictable number (9F37). */
    public static final int UNPREDICTABLE_NUMBER_LENGTH = 4;

    static {
        DateTimeFormatter localDateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
                .withLocale(Locale.getDefault());
        DateTimeFormatter localDateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                .withLocale(Locale.getDefault());
    }

    /**
     * Each byte becomes two uppercase digits, with negative bytes shown by their unsigned value,
     * so {0x0A, (byte) 0xFF} gives "0AFF". A null array gives an empty string.
     */
    public static String toHex(byte[] data) {
        if (data == null) return "";
        StringBuilder stringBuilder = new StringBuilder();
        for (byte aData : data) {
            stringBuilder.append(String.format("%02X", aData));
        }
        return stringBuilder.toString();
    }

    /**
     * Copies a, then b, then c into one new array, so lengths 2, 0 and 3 give five bytes. A null
     * argument throws NullPointerException when its length is read.
     */
    public static byte[] concat(byte[] a, byte[] b, byte[] c) {
        byte[] result = new byte[a.length + b.length + c.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        System.arraycopy(c, 0, result, a.length + b.length, c.length);
        return result;
    }

    /**
     * The amount is in minor units. An exponent of 3 gives three decimals and every other exponent
     * gives two, so (-1234, 2) gives "-12.34" and (5, 3) gives "0.005". The sign is split off
     * first so that the remainder stays positive.
     */
    public static String formatAmount(int amount, int currencyExponent) {
        int absAmount = (amount < 0 ? -1 : 1) * amount;
        String sign = amount < 0 ? "-" : "";
        if (currencyExponent == 3) {
            return String.format(Locale.getDefault(), "%s%d.%03d", sign, absAmount / 1000, absAmount % 1000);
        } else {
            return String.format(Locale.getDefault(), "%s%d.%02d", sign, absAmount / 100, absAmount % 100);
        }
    }

    /** Decimal digits in the default locale's grouping, so 1234567 may give "1,234,567". */
    public static String formatInt(int value) {
        return String.format(Locale.getDefault(), "%,d", value);
    }

    public static String toHex4(int tag) {
        return String.format("%04X", tag);
    }

    public static String toHex2(int tag) {
        return String.format("%02X", tag);
    }

    /**
     * Big-endian. The 0xFF masks stop sign extension, so {0x9F, 0x02} gives 40706 rather than a
     * negative number.
     */
    public static int readUInt16(int offset, byte[] data) {
        return (((data[offset] & 0xFF) << 8) |
                (data[offset + 1] & 0xFF));
    }

    public static int readUInt24(int offset, byte[] data) {
        return (((data[offset] & 0xFF) << 16) |
                ((data[offset + 1] & 0xFF) << 8) |
                (data[offset + 2] & 0xFF));
    }

    /**
     * When the first byte has its top bit set the int result is negative. The long variant below
     * keeps such values positive, but it always reads indices 0 to 3.
     */
    public static int readUInt32(int offset, byte[] data) {
        return (((data[offset] & 0xFF) << 24) |
                ((data[offset + 1] & 0xFF) << 16) |
                ((data[offset + 2] & 0xFF) << 8) |
                (data[offset + 3] & 0xFF));
    }

    public static long readUInt32AsLong(byte[] data) {
        return (((data[0] & 0xFFL) << 24) |
                ((data[1] & 0xFFL) << 16) |
                ((data[2] & 0xFFL) << 8) |
                (data[3] & 0xFFL));
    }

    public static int readUByte(int i, byte[] data) {
        return data[i] & 0xFF;
    }

    /** Reads up to four bytes from offset; longer tails yield the last four bytes. */
    public static int readUIntTail(int offset, byte[] data) {
        int length = data.length - offset;
        if (length <= 0) return 0;
        if (length == 1) return readUByte(offset, data);
        if (length == 2) return (readUInt16(offset, data));
        if (length == 3) return (readUInt24(offset, data));
        if (length == 4) return (readUInt32(offset, data));
        // With six bytes and offset 1, five bytes remain, so indices 2 to 5 are read and the
        // offset is not used. When nothing remains the result is 0.
        int offset2 = data.length - 4;
        return (readUInt32(offset2, data));
    }

    /**
     * len is an exclusive end index, not a count. The high nibble is emitted first, and nibbles 10
     * to 15 are shifted by 0x37 onto 'A' to 'F', so {0x12, 0x3F} gives "123F".
     */
    public static String bcdToString(byte[] b, int start, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < len; i++) {
            int ch1 = 0xf & (byte) ((0xf0 & b[i]) >>> 4);
            int ch2 = 0xf & (char) (0xf & b[i]);
            if (ch1 <= 9)
                sb.append(Integer.toString(ch1));
            else {
                ch1 = ch1 + 0x37;
                sb.append((char) ch1);
            }
            if (ch2 <= 9)
                sb.append(Integer.toString(ch2));
            else {
                ch2 = ch2 + 0x37;
                sb.append((char) ch2);
            }
        }
        return sb.toString();
    }

    /**
     * Decodes the first length bytes as ISO-8859-15, one character per byte. A length past the end
     * of data is padded with zero bytes by copyOfRange.
     */
    public static String bytesToLatin1(int length, byte[] data) {
        return new String(Arrays.copyOfRange(data, 0, length), Charset.forName("ISO-8859-15"));
    }

    /**
     * Reads the string two characters at a time, so an odd trailing character is dropped. A
     * non-hex character makes Character.digit return -1, so "G1" gives (byte) 0xF1.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len - 1; i += 2) {
            try {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                        + Character.digit(s.charAt(i + 1), 16));
            } catch (StringIndexOutOfBoundsException e) {
                data[i / 2] = (byte) 'X';
            }
        }
        return data;
    }

    /**
     * Keeps only the last four decimal digits as two BCD bytes: 123 gives "0000123", then "0123",
     * then {0x01, 0x23}. -1 is read as unsigned 4294967295 and gives {0x72, 0x95}.
     */
    public static byte[] intToBcd(int i) {
        String s = "0000" + Integer.toUnsignedString(i);
        String lastFour = s.substring(s.length() - 4);
        return hexToBytes(lastFour);
    }

    /**
     * An empty string counts as all nines.
     */
    public static boolean isAllNines(String a) {
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) != '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * The bytes are read as hex, not BCD, so {0x01, 0x00} gives 256. Empty input or {0x99, 0x99}
     * gives -1. More than four bytes, or a set top bit, makes parseInt throw
     * NumberFormatException, which this method does not catch.
     */
    public static int hexBytesToInt(byte[] hexBytes) {
        String s = HexUtil.toHex(hexBytes);
        if (HexUtil.isAllNines(s)) {
            return -1;
        }
        return Integer.parseInt(s, 16);
    }

    /**
     * {0x01, 0x23} gives 123. {0x12, 0x3F} becomes "123F", which fails to parse, is logged and
     * gives -1, as does empty input.
     */
    public static int bcdToDecimal(byte[] bcdBytes) {
        String hex = HexUtil.toHex(bcdBytes);
        if (isAllNines(hex)) return -1;
        try {
            return Integer.parseInt(bcdToString(bcdBytes, ZERO, bcdBytes.length));
        } catch (NumberFormatException e) {
            Log.w("CreditCardReader", "Error parsing BCD VISA: " + hex);
        }
        return -1;
    }

    /**
     * Returns the first non-null argument, or null when all of them are null or none are passed.
     */
    public static Object firstNonNull(Object... data) {
        for (Object aData : data) {
            if (aData != null) {
                return aData;
            }
        }
        return null;
    }
}
