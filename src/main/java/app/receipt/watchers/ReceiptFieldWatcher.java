/*
 * Decodes hex text typed into one receipt input field and shows a readable summary as that field's
 * helper text, rewriting it after every edit. fieldId picks the decoder: a card registry lookup,
 * four bit-flag or code tables, a response-code map, or a processing-code lookup. Decoded lines
 * are joined through ValueFormatter.toSpanned, and most strings come from the activity's
 * resources. Empty or too short input puts back that field's fixed hint text. The activity's
 * formatter and cardRegistry are read on each call, so they must be non-null before any text
 * changes.
 */
package app.receipt.watchers;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

import de.allator.apps.creditcardchecker.R;
import de.allator.apps.creditcardchecker.receipt.CheckReceiptActivity;

import app.format.ValueFormatter;
import card.CardInfo;
import format.CodeLabels;
import tlv.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Register one instance per field, each with that field's fieldId, since the id alone decides
 * which layout is updated and how the text is read.
 */
public final class ReceiptFieldWatcher implements TextWatcher {
    /**
     * 0 to 5 each select a case below; any other value falls through to the default
     * processing-code decoder.
     */
    public final int fieldId;
    /**
     * Supplies the views, strings, card registry and formatter read on every edit.
     */
    public final CheckReceiptActivity activity;

    public ReceiptFieldWatcher(CheckReceiptActivity receiptActivity, int fieldId) {
        this.fieldId = fieldId;
        this.activity = receiptActivity;
    }

    /**
     * Only the helper text of a TextInputLayout is written; the edited text itself is never
     * changed, so this watcher cannot set off another text change.
     */
    public final void afterTextChanged(Editable editable) {
        switch (fieldId) {
            case 0:
                // The whole text is the lookup key; a match shows the card's name and no match
                // restores the R.string.aid hint.
                CardInfo cardInfo = activity.cardRegistry.findCard(editable.toString());
                if (cardInfo != null) {
                    ((TextInputLayout) activity.findViewById(R.id.textInputLayoutCardScheme)).setHelperText(cardInfo.getName());
                } else {
                    ((TextInputLayout) activity.findViewById(R.id.textInputLayoutCardScheme)).setHelperText(activity.getResources().getString(R.string.aid));
                }
                break;
            case 1:
                // Any non-empty text is decoded, with ten zero digits appended so partial input is
                // filled out before describeTvr sees it; only empty text restores the tag_95 hint.
                if (!editable.toString().isEmpty()) {
                    ((TextInputLayout) activity.findViewById(R.id.textInputLayoutArq)).setHelperText(ValueFormatter.toSpanned(activity.formatter.describeTvr(HexUtil.hexToBytes(editable + "0000000000"))));
                } else {
                    ((TextInputLayout) activity.findViewById(R.id.textInputLayoutArq)).setHelperText(activity.getString(R.string.tag_95));
                }
                break;
            case 2: {
                if (!editable.toString().isEmpty()) {
                    TextInputLayout layout = (TextInputLayout) activity.findViewById(R.id.textInputLayoutTVR);
                    ValueFormatter formatter = activity.formatter;
                    // Four zero digits are appended so short input is filled out before parsing;
                    // only bytes[0] is decoded.
                    byte[] bytes = HexUtil.hexToBytes(editable + "0000");
                    ArrayList<String> list = new ArrayList<>();
                    Resources resources = formatter.resources;
                    // Each of the six high bits adds one label, tested from 0x80 down to 0x04; the
                    // two lowest bits are ignored. For example a first byte of 0xE8 (1110 1000)
                    // adds the oda, cvm, crm and trm labels, and a zero byte leaves the list
                    // empty.
                    if ((bytes[0] & 0x80) == 128) {
                        list.add(resources.getString(R.string.tsi_oda_performed));
                    }
                    if ((bytes[0] & 0x40) == 64) {
                        list.add(resources.getString(R.string.tsi_cvm_performed));
                    }
                    if ((bytes[0] & 0x20) == 32) {
                        list.add(resources.getString(R.string.tsi_crm_performed));
                    }
                    if ((bytes[0] & 0x10) == 16) {
                        list.add(resources.getString(R.string.tsi_issuer_auth_performed));
                    }
                    if ((bytes[0] & 8) == 8) {
                        list.add(resources.getString(R.string.tsi_trm_performed));
                    }
                    if ((bytes[0] & 4) == 4) {
                        list.add(resources.getString(R.string.tsi_script_performed));
                    }
                    layout.setHelperText(ValueFormatter.toSpanned(list.toArray(new String[0])));
                } else {
                    ((TextInputLayout) activity.findViewById(R.id.textInputLayoutTVR)).setHelperText(activity.getString(R.string.tsi));
                }
                break;
            }
            case 3: {
                if (!editable.toString().isEmpty()) {
                    TextInputLayout layout = (TextInputLayout) activity.findViewById(R.id.textInputLayoutTSI);
                    ValueFormatter formatter = activity.formatter;
                    // Six zero digits are appended so short input is filled out before the three
                    // bytes below are read.
                    byte[] bytes = HexUtil.hexToBytes(editable + "000000");
                    ArrayList<String> list = new ArrayList<>();
                    // CodeLabels maps the first and second bytes to string resource ids; the third
                    // byte adds a result label only for 0, 1 or 2 and nothing for any other value.
                    // For example bytes 1F 03 02 give the labels for 0x1F and 0x03 plus
                    // cvm_result_successful.
                    int firstLabel = CodeLabels.labelForCvmCode(bytes[0]);
                    Resources resources = formatter.resources;
                    list.add(resources.getString(firstLabel));
                    list.add(resources.getString(CodeLabels.labelForConditionCode(bytes[1])));
                    if (bytes[2] == 0) {
                        list.add(resources.getString(R.string.unknown_result));
                    }
                    if (bytes[2] == 1) {
                        list.add(resources.getString(R.string.cvm_result_failed));
                    }
                    if (bytes[2] == 2) {
                        list.add(resources.getString(R.string.cvm_result_successful));
                    }
                    layout.setHelperText(ValueFormatter.toSpanned(list.toArray(new String[0])));
                } else {
                    ((TextInputLayout) activity.findViewById(R.id.textInputLayoutTSI)).setHelperText(activity.getString(R.string.tag_9f34));
                }
                break;
            }
            case 4: {
                // At least eight hex characters are needed before decoding; shorter text restores
                // the iad hint.
                if (editable.length() >= 8) {
                    TextInputLayout layout = (TextInputLayout) activity.findViewById(R.id.textInputLayoutCVM);
                    ValueFormatter formatter = activity.formatter;
                    byte[] bytes = HexUtil.hexToBytes(editable + "0000");
                    ArrayList<String> list = new ArrayList<>();
                    // With fewer than seven bytes nothing is added, and the helper text is
                    // whatever toSpanned makes of an empty array.
                    if (bytes.length >= 7) {
                        // the first byte selects where the flag bytes start and how they are read
                        byte format = bytes[0];
                        Resources resources = formatter.resources;
                        // Format 1 reads flags from byte 2, format 6 from byte 4 and format 15
                        // from byte 3, each up to byte 7; any other format adds only
                        // iad_unknown_format.
                        if (format == 1) {
                            // copyOfRange always returns to minus from elements, zero-filling past
                            // the end of bytes, so flags[0] to flags[5] exist even when bytes has
                            // only seven entries; flags[2] and flags[5] are never tested.
                            byte[] flags = Arrays.copyOfRange(bytes, 2, 8);
                            if ((flags[0] & 4) == 4) {
                                list.add(resources.getString(R.string.cvr_offline_pin_performed));
                            }
                            if ((flags[0] & 2) == 2) {
                                list.add(resources.getString(R.string.cvr_offline_enciphered_pin));
                            }
                            if ((flags[0] & 1) == 1) {
                                list.add(resources.getString(R.string.cvr_offline_pin_successful));
                            }
                            // Only bit 0x10 of flags[1] is tested.
                            if ((flags[1] & 0x10) == 16) {
                                list.add(resources.getString(R.string.cvr_issuer_auth_performed));
                            }
                            // flags[3] is bytes[5]; bits 0x40, 0x20, 0x10 and 0x01 are read, so a
                            // value of 0x41 adds cvr_unable_online and cvr_offline_pin_erroneous.
                            if ((flags[3] & 0x40) == 64) {
                                list.add(resources.getString(R.string.cvr_unable_online));
                            }
                            if ((flags[3] & 0x20) == 32) {
                                list.add(resources.getString(R.string.cvr_offline_pin_not_performed));
                            }
                            if ((flags[3] & 0x10) == 16) {
                                list.add(resources.getString(R.string.cvr_offline_pin_failed));
                            }
                            if ((flags[3] & 1) == 1) {
                                list.add(resources.getString(R.string.cvr_offline_pin_erroneous));
                            }
                            // Every bit of flags[4], which is bytes[6], maps to one label, from
                            // 0x80 down to 0x01.
                            if ((flags[4] & 0x80) == 128) {
                                list.add(resources.getString(R.string.cvr_lower_consecutive_exceeded));
                            }
                            if ((flags[4] & 0x40) == 64) {
                                list.add(resources.getString(R.string.cvr_upper_consecutive_exceeded));
                            }
                            if ((flags[4] & 0x20) == 32) {
                                list.add(resources.getString(R.string.cvr_lower_cumulative_exceeded));
                            }
                            if ((flags[4] & 0x10) == 16) {
                                list.add(resources.getString(R.string.cvr_upper_cumulative_exceeded));
                            }
                            if ((flags[4] & 8) == 8) {
                                list.add(resources.getString(R.string.cvr_go_online_next));
                            }
                            if ((flags[4] & 4) == 4) {
                                list.add(resources.getString(R.string.cvr_issuer_auth_failed));
                            }
                            if ((flags[4] & 2) == 2) {
                                list.add(resources.getString(R.string.cvr_script_received));
                            }
                            if ((flags[4] & 1) == 1) {
                                list.add(resources.getString(R.string.cvr_script_failed));
                            }
                        } else if (format == 6) {
                            // flags holds bytes[4] to bytes[7], four entries, and only the first
                            // three are tested. For example bytes[4] = 0x0C adds
                            // cvr_issuer_auth_failed, then cvr_offline_pin_performed.
                            byte[] flags = Arrays.copyOfRange(bytes, 4, 8);
                            if ((flags[0] & 8) == 8) {
                                list.add(resources.getString(R.string.cvr_issuer_auth_failed));
                            }
                            if ((flags[0] & 4) == 4) {
                                list.add(resources.getString(R.string.cvr_offline_pin_performed));
                            }
                            if ((flags[0] & 2) == 2) {
                                list.add(resources.getString(R.string.cvr_offline_pin_failed));
                            }
                            if ((flags[0] & 1) == 1) {
                                list.add(resources.getString(R.string.cvr_unable_online));
                            }
                            // Only the top three bits of flags[1] are read.
                            if ((flags[1] & 0x80) == 128) {
                                list.add(resources.getString(R.string.cvr_last_online_not_completed));
                            }
                            if ((flags[1] & 0x40) == 64) {
                                list.add(resources.getString(R.string.cvr_pin_try_limit_exceeded));
                            }
                            if ((flags[1] & 0x20) == 32) {
                                list.add(resources.getString(R.string.cvr_velocity_exceeded));
                            }
                            if ((flags[2] & 8) == 8) {
                                list.add(resources.getString(R.string.cvr_script_failed));
                            }
                            if ((flags[2] & 4) == 4) {
                                list.add(resources.getString(R.string.cvr_dda_failed_last));
                            }
                            if ((flags[2] & 2) == 2) {
                                list.add(resources.getString(R.string.cvr_dda_performed));
                            }
                            if ((flags[2] & 1) == 1) {
                                list.add(resources.getString(R.string.cvr_pin_not_received));
                            }
                        } else if (format == 15) {
                            // flags holds bytes[3] to bytes[7]; when bytes has exactly seven
                            // entries, flags[4] comes from the zero fill. For example bytes[3] =
                            // 0x0C adds cvr_cda_performed and cvr_dda_performed.
                            byte[] flags = Arrays.copyOfRange(bytes, 3, 8);
                            if ((flags[0] & 8) == 8) {
                                list.add(resources.getString(R.string.cvr_cda_performed));
                            }
                            if ((flags[0] & 4) == 4) {
                                list.add(resources.getString(R.string.cvr_dda_performed));
                            }
                            if ((flags[0] & 2) == 2) {
                                list.add(resources.getString(R.string.cvr_issuer_auth_not_performed));
                            }
                            if ((flags[0] & 1) == 1) {
                                list.add(resources.getString(R.string.cvr_issuer_auth_failed));
                            }
                            if ((flags[1] & 8) == 8) {
                                list.add(resources.getString(R.string.cvr_offline_pin_performed));
                            }
                            if ((flags[1] & 4) == 4) {
                                list.add(resources.getString(R.string.cvr_offline_pin_failed));
                            }
                            if ((flags[1] & 2) == 2) {
                                list.add(resources.getString(R.string.cvr_pin_try_limit_exceeded));
                            }
                            if ((flags[1] & 1) == 1) {
                                list.add(resources.getString(R.string.cvr_last_online_not_completed));
                            }
                            if ((flags[2] & 0x80) == 128) {
                                list.add(resources.getString(R.string.cvr_lower_count_exceeded));
                            }
                            if ((flags[2] & 0x40) == 64) {
                                list.add(resources.getString(R.string.cvr_upper_count_exceeded));
                            }
                            if ((flags[2] & 0x20) == 32) {
                                list.add(resources.getString(R.string.cvr_lower_amount_exceeded));
                            }
                            if ((flags[2] & 0x10) == 16) {
                                list.add(resources.getString(R.string.cvr_upper_amount_exceeded));
                            }
                            if ((flags[3] & 8) == 8) {
                                list.add(resources.getString(R.string.cvr_script_failed));
                            }
                            if ((flags[3] & 4) == 4) {
                                list.add(resources.getString(R.string.cvr_oda_failed_previous));
                            }
                            // flags[4] is bytes[7], the last byte of the range, and only its two
                            // lowest bits are read.
                            if ((flags[4] & 2) == 2) {
                                list.add(resources.getString(R.string.cvr_go_online_next));
                            }
                            if ((flags[4] & 1) == 1) {
                                list.add(resources.getString(R.string.cvr_unable_online));
                            }
                        } else {
                            // An unrecognised format byte yields this one label instead of any
                            // flags.
                            list.add(resources.getString(R.string.iad_unknown_format));
                        }
                    }
                    // Runs on every path past the length check, so a label from an earlier edit
                    // never remains.
                    layout.setHelperText(ValueFormatter.toSpanned(list.toArray(new String[0])));
                } else {
                    ((TextInputLayout) activity.findViewById(R.id.textInputLayoutCVM)).setHelperText(activity.getString(R.string.iad));
                }
                break;
            }
            case 5:
                String string = editable.toString();
                // Two characters give one byte; no padding is added here and only the first byte
                // is used.
                if (string.length() >= 2) {
                    TextInputLayout responseCodeLayout = (TextInputLayout) activity.findViewById(R.id.textInputLayoutAppliacationIssuer);
                    ValueFormatter responseCodeFormatter = activity.formatter;
                    // The byte is signed and keeps its sign when widened to int: 0x05 looks up key
                    // 5 and 0x85 looks up -123. Keys missing from responseCodeNames fall back to
                    // unknown_result.
                    byte first = HexUtil.hexToBytes(string)[0];
                    responseCodeLayout.setHelperText((String) ValueFormatter.responseCodeNames.getOrDefault((int) first, responseCodeFormatter.resources.getString(R.string.unknown_result)));
                } else {
                    ((TextInputLayout) activity.findViewById(R.id.textInputLayoutAppliacationIssuer)).setHelperText(activity.getString(R.string.tag_8a));
                }
                break;
            default: {
                String processingCode = editable.toString();
                // Six characters are required, though only the first two bytes are read; the
                // labels here are fixed English text, not resources.
                if (processingCode.length() >= 6) {
                    TextInputLayout layout = (TextInputLayout) activity.findViewById(R.id.textInputLayoutTransactionType);
                    byte[] bytes = HexUtil.hexToBytes(processingCode);
                    ArrayList<String> list = new ArrayList<>();
                    // Values are compared as signed bytes: hex 11 is 17, 20 is 32, 22 is 34 and 30
                    // is 48. Unlisted values add no label.
                    byte type = bytes[0];
                    if (type == 0) {
                        list.add("Goods/Service Purchase");
                    } else if (type == 1) {
                        list.add("Withdrawal/Cash Advance");
                    } else if (type == 2) {
                        list.add("Adjustment \u2013 Debit");
                    } else if (type == 17) {
                        list.add("Quasi cash transaction");
                    } else if (type == 32) {
                        list.add("Return \u2013 credit");
                    } else if (type == 34) {
                        list.add("Adjustment \u2013 credit");
                    } else if (type == 48) {
                        list.add("Balance Inquiry");
                    }
                    // Hex 80 is -128 in a signed byte, hence the comparison. For example bytes 00
                    // 05 give Goods/Service Purchase and Chip (ICC).
                    byte entryMode = bytes[1];
                    if (entryMode == -128) {
                        list.add("Magstripe (Fallback)");
                    } else if (entryMode == 5) {
                        list.add("Chip (ICC)");
                    } else if (entryMode == 7) {
                        list.add("Contactless");
                    } else if (entryMode == 0) {
                        list.add("Magstripe");
                    } else if (entryMode == 1) {
                        list.add("Manuel Entry");
                    }
                    layout.setHelperText(ValueFormatter.toSpanned(list.toArray(new String[0])));
                } else {
                    ((TextInputLayout) activity.findViewById(R.id.textInputLayoutTransactionType)).setHelperText(activity.getString(R.string.proccode_hint));
                }
                break;
            }
        }
    }

    /**
     * Only afterTextChanged acts, so decoding runs once per edit on the final text.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i10, int i11) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i10, int i11) {}
}
