/*
 * Forwards the preferences to AppHelper; it declares no fields or methods beyond its constructor.
 */
package cards;

import android.content.SharedPreferences;

import app.core.AppHelper;

/**
 * Terminal data and scheme hooks for Mastercard applications (A000000004); the reader reads the offline counters for them.
 */
public class MastercardHandler extends AppHelper {
    public MastercardHandler(SharedPreferences prefs) {
        super(prefs);
    }
}
