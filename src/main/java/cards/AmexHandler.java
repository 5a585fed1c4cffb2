/*
 * Builds on AppHelper with the given preferences and keeps the application identifier it was made
 * for, fixed at construction.
 */
package cards;

import android.content.SharedPreferences;

import app.core.AppHelper;

/**
 * Terminal data and scheme hooks for American Express applications (A000000025).
 */
public class AmexHandler extends AppHelper {
    public final byte[] aid;

    public AmexHandler(SharedPreferences prefs, byte[] aid) {
        super(prefs);
        this.aid = aid;
    }
}
