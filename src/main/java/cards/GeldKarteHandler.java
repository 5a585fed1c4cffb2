/*
 * A bare AppHelper subclass whose constructor forwards the preferences and keeps no state of its
 * own.
 */
package cards;

import android.content.SharedPreferences;

import app.core.AppHelper;

/**
 * Terminal data and scheme hooks for GeldKarte applications (D2760000254550); the reader reads the purse amounts for them.
 */
public class GeldKarteHandler extends AppHelper {
    public GeldKarteHandler(SharedPreferences prefs) {
        super(prefs);
    }
}
