package cards;

import android.content.SharedPreferences;

import app.core.AppHelper;

/**
 * Terminal data and scheme hooks for the domestic schemes (CB, girocard, Bancomat, ZKA).
 */
public class GenericCardHandler extends AppHelper {
    public GenericCardHandler(SharedPreferences prefs) {
        super(prefs);
    }
}
