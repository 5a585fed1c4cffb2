/*
 * Maps the two bytes of a CVM rule to string resource ids with two switches. Every byte value gets
 * a label, unknown codes fall to a generic one, and nothing here throws.
 */
package format;

import de.allator.apps.creditcardchecker.R;

/**
 * String resources for the two bytes of a cardholder verification rule (EMV Book 3, Annex C3):
 * the CVM code and the condition code.
 */
public final class CodeLabels {
    private CodeLabels() {
    }

    /** CVM code; bit 7 (apply the next rule on failure) and bit 8 are ignored. */
    public static int labelForCvmCode(byte code) {
        // The mask keeps the low six bits: 0x42 gives 0x02, online PIN, and 0x5E gives 0x1E,
        // signature.
        switch (code & 0x3F) {
            case 0x00:
                return R.string.cvm_method_fail;
            case 0x01:
                return R.string.cvm_method_plain_pin;
            case 0x02:
                return R.string.cvm_method_online_pin;
            case 0x03:
                return R.string.cvm_method_plain_pin_signature;
            case 0x04:
                return R.string.cvm_method_enciphered_pin;
            case 0x05:
                return R.string.cvm_method_enciphered_pin_signature;
            case 0x1E:
                return R.string.cvm_method_signature;
            case 0x1F:
                return R.string.cvm_method_no_cvm;
            // Reached for any byte whose low six bits are all set, such as 0x7F or 0xFF.
            case 0x3F:
                return R.string.cvm_method_not_performed;
            // Covers 0x06 to 0x1D and 0x20 to 0x3E.
            default:
                return R.string.cvm_method_other;
        }
    }

    /** CVM condition code. */
    public static int labelForConditionCode(byte code) {
        // & 0xFF turns the signed byte into 0 to 255; every value above 0x09 gets the generic
        // label.
        switch (code & 0xFF) {
            case 0x00:
                return R.string.cvm_condition_always;
            case 0x01:
                return R.string.cvm_condition_unattended_cash;
            case 0x02:
                return R.string.cvm_condition_not_cash;
            case 0x03:
                return R.string.cvm_condition_supported;
            case 0x04:
                return R.string.cvm_condition_manual_cash;
            case 0x05:
                return R.string.cvm_condition_cashback;
            case 0x06:
                return R.string.cvm_condition_under_x;
            case 0x07:
                return R.string.cvm_condition_over_x;
            case 0x08:
                return R.string.cvm_condition_under_y;
            case 0x09:
                return R.string.cvm_condition_over_y;
            default:
                return R.string.cvm_condition_other;
        }
    }
}
