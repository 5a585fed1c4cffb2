/*
 * Forwards the preferences to AppHelper and keeps the contactInterface flag the constructor was
 * given; the flag can't change afterwards.
 */
package cards;

import android.content.SharedPreferences;

import app.core.AppHelper;

/**
 * Terminal data and scheme hooks for Visa applications (A000000003); the reader reads the Visa counters for them.
 */
public class VisaHandler extends AppHelper {
    public final boolean contactInterface;

    public VisaHandler(SharedPreferences prefs, boolean contactInterface) {
        super(prefs);
        this.contactInterface = contactInterface;
    }
}
