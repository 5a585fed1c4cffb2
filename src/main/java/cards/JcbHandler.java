/*
 * Forwards the preferences to AppHelper and adds no fields or overrides.
 */
package cards;

import android.content.SharedPreferences;

import app.core.AppHelper;

/**
 * Terminal data and scheme hooks for JCB applications (A000000065).
 */
public class JcbHandler extends AppHelper {
    public JcbHandler(SharedPreferences prefs) {
        super(prefs);
    }
}
