/*
 * Turns raw application record data into display strings using the app's string resources; each
 * method works on one data object alone.
 */
package app.format;

import android.content.res.Resources;

import card.TlvRecord;

import de.allator.apps.creditcardchecker.R;

import format.CodeLabels;

import tlv.HexUtil;

import java.util.ArrayList;

/**
 * Describes records of an application: the proprietary selection data entries and the
 * cardholder verification method list (tag 8E).
 */
public final class RecordDescriber {
    public final Resources resources;

    public RecordDescriber(Resources resources) {
        this.resources = resources;
    }

    /**
     * An entry of the registered proprietary selection data: for entry 1 (product type) the
     * product name of its first byte (1 debit, 2 credit, 3 commercial, 4 prepaid), otherwise the
     * value as hex.
     */
    public String describeProprietaryEntry(TlvRecord record) {
        byte[] data = record.data;
        // 1 to 4 compare the same for a signed byte; any other type, any other first byte, or an
        // empty array falls through to hex.
        if (record.type == 1 && data != null && data.length > 0) {
            switch (data[0]) {
                case 1:
                    return resources.getString(R.string.product_debit);
                case 2:
                    return resources.getString(R.string.product_credit);
                case 3:
                    return resources.getString(R.string.product_commercial);
                case 4:
                    return resources.getString(R.string.product_prepaid);
                default:
                    break;
            }
        }
        return HexUtil.toHex(data);
    }

    /**
     * A CVM list: amount X and amount Y (4 bytes each), then one line per two-byte rule (CVM
     * code, condition code). A list shorter than 8 bytes gives no lines.
     */
    public String[] describeCvmList(byte[] cvmList) {
        ArrayList<String> lines = new ArrayList<>();
        // Eight bytes hold the two amounts, so a null or shorter list has no rules to show.
        if (cvmList == null || cvmList.length < 8) {
            return new String[0];
        }
        // Both amounts are read as unsigned 32-bit values from offsets 0 and 4 and are always
        // shown with two decimals, whatever the card's currency.
        lines.add(resources.getString(R.string.cvm_list_amounts,
                HexUtil.formatAmount(HexUtil.readUInt32(0, cvmList), 2),
                HexUtil.formatAmount(HexUtil.readUInt32(4, cvmList), 2)));
        // The test i + 1 < length keeps each rule whole: a 13-byte list gives rules at 8 and 10
        // and drops byte 12.
        for (int i = 8; i + 1 < cvmList.length; i += 2) {
            String method = resources.getString(CodeLabels.labelForCvmCode(cvmList[i]));
            String condition = resources.getString(CodeLabels.labelForConditionCode(cvmList[i + 1]));
            // Bit 0x40 of the CVM code means the next rule applies if this one fails, which
            // selects the cvm_rule_next wording.
            lines.add(resources.getString((cvmList[i] & 0x40) != 0 ? R.string.cvm_rule_next : R.string.cvm_rule,
                    method, condition));
        }
        return lines.toArray(new String[0]);
    }
}
