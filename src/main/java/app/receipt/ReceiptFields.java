/*
 * Static helpers that work on one recognized text line at a time. valueAfter strips the label and
 * separators. parseEmvData files the hex parts of an EMV block into the caller's map under RC,
 * TSI, CVMR, TVR or IAD.
 */
package app.receipt;

import java.util.HashMap;

/**
 * Reads the EMV values printed on a payment receipt from the lines the text recognizer found.
 */
public final class ReceiptFields {
    private ReceiptFields() {
    }

    /**
     * The value behind a label of labelLen characters: separators (':', '=', '.') and blanks
     * are dropped, so "TVR: 00 00 00 80 00" gives "0000008000".
     */
    public static String valueAfter(String line, int labelLen) {
        // A label as long as the line, or longer, leaves an empty value instead of throwing.
        String value = labelLen < line.length() ? line.substring(labelLen) : "";
        return value.replaceAll("[\\s:=.]", "");
    }

    /**
     * Splits the EMV data block ("0000008000/E800/1F0302/...") at '/' and stores each part
     * under the field its length identifies: 10 hex digits TVR, 4 TSI, 6 CVM Results, 2 response
     * code, 14 and more issuer application data.
     */
    public static void parseEmvData(String value, HashMap<String, String> map) {
        for (String part : value.split("/")) {
            String hex = part.replaceAll("[\\s:=.]", "");
            // Parts that hold anything but hex digits after stripping, empty parts included, are
            // skipped.
            if (!hex.matches("[0-9A-Fa-f]+")) {
                continue;
            }
            // Lengths such as 8 or 12 match no field and are dropped; a later part of the same
            // length overwrites the earlier one in the map.
            switch (hex.length()) {
                case 2:
                    map.put("RC", hex);
                    break;
                case 4:
                    map.put("TSI", hex);
                    break;
                case 6:
                    map.put("CVMR", hex);
                    break;
                case 10:
                    map.put("TVR", hex);
                    break;
                default:
                    if (hex.length() >= 14) {
                        map.put("IAD", hex);
                    }
                    break;
            }
        }
    }
}
