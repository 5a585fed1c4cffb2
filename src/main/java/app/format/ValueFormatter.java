/*
 * Static helpers map ISO codes to names through java.util.Currency and ICU Region, and hold the
 * response code table. Instance methods use the Resources to turn bit masks into localized labels
 * via the TVR_BITS and AIP_BITS tables and the flag_bit string. Each label method walks its table
 * or bits in a fixed order and returns only the labels of set bits, so an all-zero field gives an
 * empty array.
 */
package app.format;

import android.content.res.Resources;
import android.icu.util.Region;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import app.core.AppHelper;

import de.allator.apps.creditcardchecker.R;

import message.Describable;
import message.Toggle;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns EMV codes and bit fields into display text: currency and country names, the labels of
 * the set bits of AIP and TVR, flag lists.
 */
public final class ValueFormatter {
    /**
     * Response codes (ISO 8583) keyed by the first byte of the hex digits as typed, sign-extended:
     * "51" is key 0x51, "91" is key (byte) 0x91.
     */
    public static final Map<Integer, String> responseCodeNames = new HashMap<>();

    /** Terminal verification results: byte index, bit mask, label. */
    private static final int[][] TVR_BITS = {
            {0, 0x80, R.string.tvr_1_80},
            {0, 0x40, R.string.tvr_1_40},
            {0, 0x20, R.string.tvr_1_20},
            {0, 0x10, R.string.tvr_1_10},
            {0, 0x08, R.string.tvr_1_08},
            {0, 0x04, R.string.tvr_1_04},
            {0, 0x02, R.string.tvr_1_02},
            {1, 0x80, R.string.tvr_2_80},
            {1, 0x40, R.string.tvr_2_40},
            {1, 0x20, R.string.tvr_2_20},
            {1, 0x10, R.string.tvr_2_10},
            {1, 0x08, R.string.tvr_2_08},
            {2, 0x80, R.string.tvr_3_80},
            {2, 0x40, R.string.tvr_3_40},
            {2, 0x20, R.string.tvr_3_20},
            {2, 0x10, R.string.tvr_3_10},
            {2, 0x08, R.string.tvr_3_08},
            {2, 0x04, R.string.tvr_3_04},
            {3, 0x80, R.string.tvr_4_80},
            {3, 0x40, R.string.tvr_4_40},
            {3, 0x20, R.string.tvr_4_20},
            {3, 0x10, R.string.tvr_4_10},
            {3, 0x08, R.string.tvr_4_08},
            {4, 0x80, R.string.tvr_5_80},
            {4, 0x40, R.string.tvr_5_40},
            {4, 0x20, R.string.tvr_5_20},
            {4, 0x10, R.string.tvr_5_10},
            {4, 0x08, R.string.tvr_5_08},
            {4, 0x04, R.string.tvr_5_04},
    };

    /** Application interchange profile (two bytes as one int): bit mask, label. */
    private static final int[][] AIP_BITS = {
            {0x4000, R.string.aip_4000},
            {0x2000, R.string.aip_2000},
            {0x1000, R.string.aip_1000},
            {0x0800, R.string.aip_0800},
            {0x0400, R.string.aip_0400},
            {0x0200, R.string.aip_0200},
            {0x0100, R.string.aip_0100},
            {0x0080, R.string.aip_0080},
            {0x0001, R.string.aip_0001},
    };

    static {
        // A code missing from this table gets null from the map.
        responseCodeNames.put(0x00, "Approved");
        responseCodeNames.put(0x01, "Refer to card issuer");
        responseCodeNames.put(0x03, "Invalid merchant");
        responseCodeNames.put(0x04, "Pick up card");
        responseCodeNames.put(0x05, "Do not honour");
        responseCodeNames.put(0x12, "Invalid transaction");
        responseCodeNames.put(0x13, "Invalid amount");
        responseCodeNames.put(0x14, "Invalid card number");
        responseCodeNames.put(0x30, "Format error");
        responseCodeNames.put(0x41, "Lost card");
        responseCodeNames.put(0x43, "Stolen card");
        responseCodeNames.put(0x51, "Insufficient funds");
        responseCodeNames.put(0x54, "Expired card");
        responseCodeNames.put(0x55, "Incorrect PIN");
        responseCodeNames.put(0x57, "Transaction not permitted to cardholder");
        responseCodeNames.put(0x61, "Exceeds withdrawal amount limit");
        responseCodeNames.put(0x62, "Restricted card");
        responseCodeNames.put(0x65, "Exceeds withdrawal frequency limit");
        responseCodeNames.put(0x75, "Allowable number of PIN tries exceeded");
        // The byte cast sign-extends 0x91 to -111, so callers must build the key from a byte the
        // same way or the lookup misses.
        responseCodeNames.put((int) (byte) 0x91, "Issuer or switch inoperative");
        responseCodeNames.put((int) (byte) 0x96, "System malfunction");
    }

    public final Resources resources;

    public ValueFormatter(Resources resources) {
        this.resources = resources;
    }

    /** One line per entry. */
    public static Spanned toSpanned(String[] lines) {
        // Lines are joined with newlines only; the result carries no styling spans.
        return new SpannedString(TextUtils.join("\n", lines));
    }

    /** ISO 4217 numeric code to "name (EUR)"; unknown codes are shown as the number. */
    public static String getCurrencyName(int code) {
        // For 978 this gives the display name in the default locale followed by " (EUR)".
        Currency currency = findCurrency(code);
        return currency != null ? currency.getDisplayName() + " (" + currency.getCurrencyCode() + ")"
                : Integer.toString(code);
    }

    /** Minor unit digits of an ISO 4217 numeric code (978 gives 2); unknown codes give 2. */
    public static int getCurrencyExponent(int code) {
        Currency currency = findCurrency(code);
        // Java reports -1 fraction digits for pseudo-currencies such as 959 (XAU), and max turns
        // that into 0. An unknown code instead gets 2.
        return currency != null ? Math.max(currency.getDefaultFractionDigits(), 0) : 2;
    }

    /** The currency of an ISO 4217 numeric code, or null. */
    private static Currency findCurrency(int code) {
        // Linear scan over every available currency on each call; the first numeric match wins.
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() == code) {
                return currency;
            }
        }
        return null;
    }

    /** ISO 3166 numeric code to the country name; unknown codes are shown as the number. */
    public static String getCountryName(int code) {
        try {
            // ICU throws IllegalArgumentException for a numeric code it does not know, and the
            // catch turns that into the plain number.
            Region region = Region.getInstance(code);
            // The region's two-letter code (276 gives DE) is named in the default locale.
            String name = new Locale("", region.toString()).getDisplayCountry();
            return name.isEmpty() ? Integer.toString(code) : name;
        } catch (IllegalArgumentException e) {
            return Integer.toString(code);
        }
    }

    /** The language codes (tag 5F2D) separated by commas. */
    public static String joinList(List<String> items) {
        return TextUtils.join(", ", items);
    }

    /** Labels of the set bits of the application interchange profile. */
    public String[] getAipLabels(int aip) {
        ArrayList<String> labels = new ArrayList<>();
        for (int[] bit : AIP_BITS) {
            // 0x4080 yields the 0x4000 and 0x0080 labels in table order; a set bit without a table
            // row, such as 0x8000, adds nothing.
            if ((aip & bit[0]) != 0) {
                labels.add(resources.getString(bit[1]));
            }
        }
        return labels.toArray(new String[0]);
    }

    public String getFlagLabel(int resId, boolean set) {
        // The Toggle pairs the label id with its set state and renders itself with these
        // resources.
        Toggle toggle = new Toggle();
        toggle.value = resId;
        toggle.enabled = set;
        return toggle.describe(resources);
    }

    /** The scheme's flag list for the value, each entry described. */
    public String[] getCvmNames(AppHelper scheme, int value) {
        // The scheme decides which entries the value yields; each entry is cast to Describable and
        // rendered with these resources.
        List list = scheme.buildFlagList(value);
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Describable) list.get(i)).describe(resources);
        }
        return names;
    }

    /**
     * The set bits of a two-byte proprietary flag field, each named by byte (1, 2) and bit
     * (8 = most significant, as in the EMV books).
     */
    public String[] getTerminalLabels(int flags) {
        ArrayList<String> labels = new ArrayList<>();
        // Walks from bit 15 down so byte 1 bit 8 comes first.
        for (int bit = 15; bit >= 0; bit--) {
            if ((flags & (1 << bit)) != 0) {
                // Bit 15 gives byte 2 - 15/8 = 1 and bit 15%8+1 = 8, so 0x8001 yields byte 1 bit
                // 8, then byte 2 bit 1.
                labels.add(resources.getString(R.string.flag_bit, 2 - bit / 8, bit % 8 + 1));
            }
        }
        return labels.toArray(new String[0]);
    }

    /** Labels of the set bits of five bytes of terminal verification results (TVR, IAC). */
    public String[] describeTvr(byte[] tvr) {
        ArrayList<String> labels = new ArrayList<>();
        for (int[] bit : TVR_BITS) {
            // The index check lets a short array pass: rows for missing bytes are skipped instead
            // of throwing. The TVR 00 00 00 80 00 gives only the tvr_4_80 label.
            if (bit[0] < tvr.length && (tvr[bit[0]] & bit[1]) != 0) {
                labels.add(resources.getString(bit[2]));
            }
        }
        return labels.toArray(new String[0]);
    }
}
