/*
 * Adds nothing to AppHelper: the constructor only hands the preferences to it.
 */
package cards;

import android.content.SharedPreferences;

import app.core.AppHelper;

/**
 * Terminal data and scheme hooks for Diners Club / Discover applications (A000000152).
 */
public class DiscoverHandler extends AppHelper {
    public DiscoverHandler(SharedPreferences prefs) {
        super(prefs);
    }
}
