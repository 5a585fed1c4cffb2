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
 * One watcher per receipt field. fieldId picks which hex entry is decoded into its layout's helper
 * text. Empty or too-short input shows a fixed hint instead.
 */
public final class ReceiptFieldWatcher implements TextWatcher {
    public final int fieldId;
    public final CheckReceiptActivity activity;

    public ReceiptFieldWatcher(CheckReceiptActivity receiptActivity, int fieldId) {
        this.fieldId = fieldId;
        this.activity = receiptActivity;
    }

    /**
     * Runs after every edit and rebuilds the helper text from the whole current entry.
     */
    public final void afterTextChanged(Editable editable) {
        // Cases 0 to 5 cover named fields. Every other fieldId falls through to default, the
        // transaction type field.
        switch (fieldId) {
            case 0:
                CheckReceiptActivity cra0 = activity;
                // An unmatched card number shows a fixed string instead of clearing the helper
                // text.
                CardInfo cardinfo = cra0.parser.findCard(editable.toString());
                if (cardinfo != null) {
                    ((TextInputLayout) cra0.findViewById(R.id.textInputLayoutCardScheme)).setHelperText(cardinfo.getName());
                } else {
                    ((TextInputLayout) cra0.findViewById(R.id.textInputLayoutCardScheme)).setHelperText(cra0.getResources().getString(2131886531));
                }
                break;
            case 1:
                CheckReceiptActivity cra1 = activity;
                // Ten zero digits are appended so the formatter always has five bytes past the
                // typed ones. Example, at two hex digits per byte: "AB" becomes AB0000000000, six
                // bytes.
                if (!editable.toString().isEmpty()) {
                    ((TextInputLayout) cra1.findViewById(R.id.textInputLayoutArq)).setHelperText(ValueFormatter.toSpanned(cra1.formatter.describeBytes(HexUtil.hexToBytes(editable + "0000000000"))));
                } else {
                    ((TextInputLayout) cra1.findViewById(R.id.textInputLayoutArq)).setHelperText(cra1.getString(2131886867));
                }
                break;
            case 2: {
                CheckReceiptActivity cra2 = activity;
                if (!editable.toString().isEmpty()) {
                    TextInputLayout layout = (TextInputLayout) cra2.findViewById(R.id.textInputLayoutTVR);
                    ValueFormatter formatter = cra2.formatter;
                    // Zero padding lets bytes[0] be read even for very short entries.
                    byte[] bytes = HexUtil.hexToBytes(editable + "0000");
                    ArrayList<String> list = new ArrayList<>();
                    Resources resources = formatter.resources;
                    // Bits are tested from 0x80 down, so labels appear in that order. Bits 0x02
                    // and 0x01 are never reported.
                    if ((bytes[0] & 0x80) == 128) {
                        list.add(resources.getString(2131886841));
                    }
                    if ((bytes[0] & 0x40) == 64) {
                        list.add(resources.getString(2131886842));
                    }
                    if ((bytes[0] & 0x20) == 32) {
                        list.add(resources.getString(2131886843));
                    }
                    if ((bytes[0] & 0x10) == 16) {
                        list.add(resources.getString(2131886844));
                    }
                    if ((bytes[0] & 8) == 8) {
                        list.add(resources.getString(2131886845));
                    }
                    if ((bytes[0] & 4) == 4) {
                        list.add(resources.getString(2131886846));
                    }
                    layout.setHelperText(ValueFormatter.toSpanned(list.toArray(new String[0])));
                } else {
                    ((TextInputLayout) cra2.findViewById(R.id.textInputLayoutTVR)).setHelperText(cra2.getString(2131886840));
                }
                break;
            }
            case 3: {
                CheckReceiptActivity cra3 = activity;
                if (!editable.toString().isEmpty()) {
                    TextInputLayout layout = (TextInputLayout) cra3.findViewById(R.id.textInputLayoutTSI);
                    ValueFormatter formatter = cra3.formatter;
                    // Six zero digits make bytes 1 and 2 exist. Example: "12" decodes as 12 00 00.
                    // Bytes 0 and 1 each always add one label.
                    byte[] bytes = HexUtil.hexToBytes(editable + "000000");
                    ArrayList<String> list = new ArrayList<>();
                    int firstLabel = CodeLabels.labelForFirst(bytes[0]);
                    Resources resources = formatter.resources;
                    list.add(resources.getString(firstLabel));
                    list.add(resources.getString(CodeLabels.labelForSecond(bytes[1])));
                    // These checks are exclusive, so byte 2 adds at most one label, and only for
                    // values 0, 1 or 2.
                    if (bytes[2] == 0) {
                        list.add(resources.getString(2131886869));
                    }
                    if (bytes[2] == 1) {
                        list.add(resources.getString(2131886698));
                    }
                    if (bytes[2] == 2) {
                        list.add(resources.getString(2131886808));
                    }
                    layout.setHelperText(ValueFormatter.toSpanned(list.toArray(new String[0])));
                } else {
                    ((TextInputLayout) cra3.findViewById(R.id.textInputLayoutTSI)).setHelperText(cra3.getString(2131886653));
                }
                break;
            }
            case 4: {
                CheckReceiptActivity cra4 = activity;
                // Eight digits plus the 0000 padding make six bytes. The seven-byte check below
                // also needs ten typed digits, so 8 or 9 digits show an empty join.
                if (editable.length() >= 8) {
                    TextInputLayout layout = (TextInputLayout) cra4.findViewById(R.id.textInputLayoutCVM);
                    ValueFormatter formatter = cra4.formatter;
                    byte[] bytes = HexUtil.hexToBytes(editable + "0000");
                    ArrayList<String> list = new ArrayList<>();
                    if (bytes.length >= 7) {
                        // the first byte selects where the flag bytes start and how they are read
                        byte format = bytes[0];
                        Resources resources = formatter.resources;
                        // Format 1 takes flags from offset 2. copyOfRange pads with zero bytes
                        // past the end, so flags always has six entries. Example: seven bytes give
                        // bytes 2 to 6 plus one zero.
                        if (format == 1) {
                            byte[] flags = Arrays.copyOfRange(bytes, 2, 8);
                            if ((flags[0] & 4) == 4) {
                                list.add(resources.getString(2131886671));
                            }
                            if ((flags[0] & 2) == 2) {
                                list.add(resources.getString(2131886667));
                            }
                            if ((flags[0] & 1) == 1) {
                                list.add(resources.getString(2131886672));
                            }
                            // Only bit 0x10 of flags[1] is reported. flags[2] and flags[5] are
                            // never tested.
                            if ((flags[1] & 0x10) == 16) {
                                list.add(resources.getString(2131886660));
                            }
                            if ((flags[3] & 0x40) == 64) {
                                list.add(resources.getString(2131886680));
                            }
                            if ((flags[3] & 0x20) == 32) {
                                list.add(resources.getString(2131886670));
                            }
                            if ((flags[3] & 0x10) == 16) {
                                list.add(resources.getString(2131886669));
                            }
                            if ((flags[3] & 1) == 1) {
                                list.add(resources.getString(2131886668));
                            }
                            if ((flags[4] & 0x80) == 128) {
                                list.add(resources.getString(2131886664));
                            }
                            if ((flags[4] & 0x40) == 64) {
                                list.add(resources.getString(2131886678));
                            }
                            if ((flags[4] & 0x20) == 32) {
                                list.add(resources.getString(2131886665));
                            }
                            if ((flags[4] & 0x10) == 16) {
                                list.add(resources.getString(2131886679));
                            }
                            if ((flags[4] & 8) == 8) {
                                list.add(resources.getString(2131886657));
                            }
                            if ((flags[4] & 4) == 4) {
                                list.add(resources.getString(2131886658));
                            }
                            if ((flags[4] & 2) == 2) {
                                list.add(resources.getString(2131886676));
                            }
                            if ((flags[4] & 1) == 1) {
                                list.add(resources.getString(2131886675));
                            }
                        } else if (format == 6) {
                            // Format 6 takes four flag bytes from offset 4. flags[3] is never
                            // tested.
                            byte[] flags = Arrays.copyOfRange(bytes, 4, 8);
                            if ((flags[0] & 8) == 8) {
                                list.add(resources.getString(2131886658));
                            }
                            if ((flags[0] & 4) == 4) {
                                list.add(resources.getString(2131886671));
                            }
                            if ((flags[0] & 2) == 2) {
                                list.add(resources.getString(2131886669));
                            }
                            if ((flags[0] & 1) == 1) {
                                list.add(resources.getString(2131886680));
                            }
                            if ((flags[1] & 0x80) == 128) {
                                list.add(resources.getString(2131886662));
                            }
                            if ((flags[1] & 0x40) == 64) {
                                list.add(resources.getString(2131886674));
                            }
                            if ((flags[1] & 0x20) == 32) {
                                list.add(resources.getString(2131886682));
                            }
                            if ((flags[2] & 8) == 8) {
                                list.add(resources.getString(2131886675));
                            }
                            if ((flags[2] & 4) == 4) {
                                list.add(resources.getString(2131886655));
                            }
                            if ((flags[2] & 2) == 2) {
                                list.add(resources.getString(2131886656));
                            }
                            if ((flags[2] & 1) == 1) {
                                list.add(resources.getString(2131886673));
                            }
                        } else if (format == 15) {
                            // Format 15 takes five flag bytes from offset 3, and each one is
                            // tested.
                            byte[] flags = Arrays.copyOfRange(bytes, 3, 8);
                            if ((flags[0] & 8) == 8) {
                                list.add(resources.getString(2131886654));
                            }
                            if ((flags[0] & 4) == 4) {
                                list.add(resources.getString(2131886656));
                            }
                            if ((flags[0] & 2) == 2) {
                                list.add(resources.getString(2131886659));
                            }
                            if ((flags[0] & 1) == 1) {
                                list.add(resources.getString(2131886658));
                            }
                            if ((flags[1] & 8) == 8) {
                                list.add(resources.getString(2131886671));
                            }
                            if ((flags[1] & 4) == 4) {
                                list.add(resources.getString(2131886669));
                            }
                            if ((flags[1] & 2) == 2) {
                                list.add(resources.getString(2131886674));
                            }
                            if ((flags[1] & 1) == 1) {
                                list.add(resources.getString(2131886662));
                            }
                            if ((flags[2] & 0x80) == 128) {
                                list.add(resources.getString(2131886666));
                            }
                            if ((flags[2] & 0x40) == 64) {
                                list.add(resources.getString(2131886681));
                            }
                            if ((flags[2] & 0x20) == 32) {
                                list.add(resources.getString(2131886663));
                            }
                            if ((flags[2] & 0x10) == 16) {
                                list.add(resources.getString(2131886677));
                            }
                            if ((flags[3] & 8) == 8) {
                                list.add(resources.getString(2131886675));
                            }
                            if ((flags[3] & 4) == 4) {
                                list.add(resources.getString(2131886661));
                            }
                            if ((flags[4] & 2) == 2) {
                                list.add(resources.getString(2131886657));
                            }
                            if ((flags[4] & 1) == 1) {
                                list.add(resources.getString(2131886680));
                            }
                        } else {
                            // Any other first byte adds one fixed label, so no bits are read under
                            // an unknown layout.
                            list.add(resources.getString(2131886229));
                        }
                    }
                    layout.setHelperText(ValueFormatter.toSpanned(list.toArray(new String[0])));
                } else {
                    ((TextInputLayout) cra4.findViewById(R.id.textInputLayoutCVM)).setHelperText(cra4.getString(2131886750));
                }
                break;
            }
            case 5:
                CheckReceiptActivity cra5 = activity;
                String string = editable.toString();
                // Two digits are enough for the single byte used here, so no padding is added.
                if (string.length() >= 2) {
                    TextInputLayout issuerLayout = (TextInputLayout) cra5.findViewById(R.id.textInputLayoutAppliacationIssuer);
                    ValueFormatter issuerFormatter = cra5.formatter;
                    byte first = HexUtil.hexToBytes(string)[0];
                    // The int cast keeps the byte's sign, so "80" looks up key -128, not 128.
                    issuerLayout.setHelperText((String) ValueFormatter.issuerNames.getOrDefault((int) first, issuerFormatter.resources.getString(2131886869)));
                } else {
                    ((TextInputLayout) cra5.findViewById(R.id.textInputLayoutAppliacationIssuer)).setHelperText(cra5.getString(2131886799));
                }
                break;
            default: {
                CheckReceiptActivity cra6 = activity;
                String string2 = editable.toString();
                // Six digits give three bytes. Only the first two are decoded: transaction type,
                // then entry mode.
                if (string2.length() >= 6) {
                    TextInputLayout layout = (TextInputLayout) cra6.findViewById(R.id.textInputLayoutTransactionType);
                    byte[] bytes = HexUtil.hexToBytes(string2);
                    ArrayList<String> list = new ArrayList<>();
                    byte type = bytes[0];
                    // Types compare as decimal byte values: 17, 32, 34 and 48 are hex 11, 20, 22
                    // and 30. An unmatched type adds no label.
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
                    byte entryMode = bytes[1];
                    // Bytes are signed, so hex 80 arrives as -128. An unmatched entry mode adds no
                    // label.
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
                    ((TextInputLayout) cra6.findViewById(R.id.textInputLayoutTransactionType)).setHelperText(cra6.getString(2131886796));
                }
                break;
            }
        }
    }

    /**
     * Only the final text matters, so this callback and onTextChanged do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i10, int i11) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i10, int i11) {}
}
