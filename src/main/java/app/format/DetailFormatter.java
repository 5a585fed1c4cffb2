/*
 * Each append method adds at most one line to the caller's list and resolves the label from
 * resources. The amount variants pass the value and exponent to HexUtil.formatAmount.
 */
package app.format;

import android.content.res.Resources;

import tlv.HexUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends "label: value" lines for the counters and limits a card returns. Negative values and
 * empty lists stand for data the card did not give and add no line.
 */
public final class DetailFormatter {
    public final Resources resources;
    /** Decimal places of amounts (currency exponent). */
    public final int exponent;

    public DetailFormatter(Resources resources, int exponent) {
        this.resources = resources;
        this.exponent = exponent;
    }

    /** The value as an amount with the exponent's decimal places. */
    public void appendFormatted(ArrayList<String> lines, int resId, long value) {
        // Zero still prints; only negative values are skipped.
        if (value >= 0) {
            lines.add(resources.getString(resId) + ": " + HexUtil.formatAmount((int) value, exponent));
        }
    }

    /** The value as a plain number. */
    public void appendValue(ArrayList<String> lines, int resId, long value) {
        if (value >= 0) {
            lines.add(resources.getString(resId) + ": " + value);
        }
    }

    /** The first value of the list as a plain number. */
    public void appendFirstValue(ArrayList<String> lines, int resId, List<? extends Number> values) {
        // Only the first element is used; a null or empty list prints nothing.
        if (values != null && !values.isEmpty()) {
            appendValue(lines, resId, values.get(0).longValue());
        }
    }

    /** The first value of the list both as an amount and as a plain number. */
    public void appendFirstBoth(ArrayList<String> lines, int resId, List<? extends Number> values) {
        // The negative check is needed here because this path does not go through appendValue.
        if (values != null && !values.isEmpty() && values.get(0).longValue() >= 0) {
            long value = values.get(0).longValue();
            // With value 1500, the line is the label, the formatted amount, then " (1500)".
            lines.add(resources.getString(resId) + ": " + HexUtil.formatAmount((int) value, exponent) + " (" + value + ")");
        }
    }
}
