/*
 * A static map from DOL tag number to the string resource naming it. It is filled once when the
 * class loads and shared by all instances. An instance only carries the Resources used to turn
 * those ids into text. A tag absent from the map has no name here.
 */
package app.format;

import android.content.res.Resources;

import de.allator.apps.creditcardchecker.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the data objects a card may request in its data object lists (PDOL, CDOL, DDOL):
 * tag number to string resource.
 */
public final class CodeTable {
    /**
     * Keys are whole tag numbers as read, one or two bytes, so the key is 0x9F02 and not 0x02.
     * Lookups must use the same form or they miss.
     */
    public static final Map<Integer, Integer> codeMap = new HashMap<>();

    static {
        codeMap.put(0x8A, R.string.tag_8a);
        codeMap.put(0x91, R.string.tag_91);
        codeMap.put(0x95, R.string.tag_95);
        codeMap.put(0x9A, R.string.tag_9a);
        codeMap.put(0x9C, R.string.tag_9c);
        codeMap.put(0x5F2A, R.string.tag_5f2a);
        codeMap.put(0x5F36, R.string.tag_5f36);
        codeMap.put(0x9F01, R.string.tag_9f01);
        codeMap.put(0x9F02, R.string.tag_9f02);
        codeMap.put(0x9F03, R.string.tag_9f03);
        codeMap.put(0x9F08, R.string.tag_9f08);
        codeMap.put(0x9F09, R.string.tag_9f09);
        codeMap.put(0x9F15, R.string.tag_9f15);
        codeMap.put(0x9F16, R.string.tag_9f16);
        codeMap.put(0x9F1A, R.string.tag_9f1a);
        codeMap.put(0x9F1B, R.string.tag_9f1b);
        codeMap.put(0x9F1C, R.string.tag_9f1c);
        codeMap.put(0x9F1D, R.string.tag_9f1d);
        codeMap.put(0x9F1E, R.string.tag_9f1e);
        codeMap.put(0x9F21, R.string.tag_9f21);
        codeMap.put(0x9F22, R.string.tag_9f22);
        codeMap.put(0x9F33, R.string.tag_9f33);
        codeMap.put(0x9F34, R.string.tag_9f34);
        codeMap.put(0x9F35, R.string.tag_9f35);
        codeMap.put(0x9F37, R.string.tag_9f37);
        codeMap.put(0x9F40, R.string.tag_9f40);
        codeMap.put(0x9F41, R.string.tag_9f41);
        codeMap.put(0x9F45, R.string.tag_9f45);
        codeMap.put(0x9F4C, R.string.tag_9f4c);
        codeMap.put(0x9F4E, R.string.tag_9f4e);
        codeMap.put(0x9F53, R.string.tag_9f53);
        codeMap.put(0x9F58, R.string.tag_9f58);
        codeMap.put(0x9F59, R.string.tag_9f59);
        codeMap.put(0x9F66, R.string.tag_9f66);
        codeMap.put(0x9F6A, R.string.tag_9f6a);
        codeMap.put(0x9F7A, R.string.tag_9f7a);
        codeMap.put(0x9F7C, R.string.tag_9f7c);
        codeMap.put(0x9F7E, R.string.tag_9f7e);
    }

    /**
     * Resources of the running app, needed to resolve the R.string ids stored in codeMap.
     */
    public final Resources resources;

    public CodeTable(Resources resources) {
        this.resources = resources;
    }
}
