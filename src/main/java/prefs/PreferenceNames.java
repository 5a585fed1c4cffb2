/*
 * Derives the file name from the package name: package a.b gives a.b_preferences.
 */
package prefs;

import android.content.Context;

/**
 * Names of the preference files.
 */
public final class PreferenceNames {

    /** The default preferences file, the one the settings screen writes. */
    public static String fileName(final Context context) {
        return context.getPackageName() + "_preferences";
    }
}
