/*
 * Only passes the preferences to AppHelper; all state and behaviour come from that base class.
 */
package cards;

import android.content.SharedPreferences;

import app.core.AppHelper;

/**
 * Terminal data and scheme hooks for the domestic schemes (CB, girocard, Bancomat, ZKA).
 */
public class DomesticSchemeHandler extends AppHelper {
    public DomesticSchemeHandler(SharedPreferences prefs) {
        super(prefs);
    }
}
