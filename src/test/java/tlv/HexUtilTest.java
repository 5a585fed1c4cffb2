/*
 * Checks HexUtil's hex and BCD conversions on a sample card number, and its amount formatting,
 * where the second argument is the number of decimal places (12345 with 3 gives 12.345).
 */
package tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexUtilTest {

    @Test
    public void hexAndBcdRoundTrip() {
        byte[] pan = HexUtil.hexToBytes("4111111111111111");
        assertEquals("4111111111111111", HexUtil.toHex(pan));
        // Three bytes at two BCD digits each: 41 11 11 gives 411111.
        assertEquals("411111", HexUtil.bcdToString(pan, 0, 3));
        assertArrayEquals(new byte[] {0x09, 0x78}, HexUtil.intToBcd(978));
    }

    @Test
    public void amountsKeepTheCurrencyExponent() {
        assertEquals("123.45", HexUtil.formatAmount(12345, 2));
        assertEquals("-0.05", HexUtil.formatAmount(-5, 2));
        assertEquals("12.345", HexUtil.formatAmount(12345, 3));
    }
}
