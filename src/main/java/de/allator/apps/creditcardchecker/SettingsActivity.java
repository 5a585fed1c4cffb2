package de.allator.apps.creditcardchecker;

import G0.L_2;
import G0.x_2;

import H1.u2_2;

import O0.s_2;
import O0.w;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import f.i_2;

/**
 * Shows Settings.
 */
public class SettingsActivity extends i_2 {

    /**
     * Initialize Activity.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            final L_2 fragmentManager = ((x_2) ui.attrs.M).O;
            final G0.a_2 transaction = new G0.a_2(fragmentManager);
            transaction.e(R.id.settings, new SettingsFragment(), null, 2);
            transaction.d(false);
        }
        u2_2  ab = m();
        if (ab != null) {
            ab.m(true);
        }
        // If called intent to delete all data, then delete all preferences
        if (Intent.ACTION_DELETE.equals(getIntent().getAction())) {
            // The ACTION_DELETE intent wipes every key in this preferences file. commit() writes
            // synchronously, so the data is gone before finish() ends the activity.
            final SharedPreferences prefs = getSharedPreferences(O0.x_2.a(this), 0);
            final SharedPreferences.Editor ed = prefs.edit();
            ed.clear();
            ed.commit();
            finish();
        }
    }


    /**
     * Class for setting up application settings
     */
    public static class SettingsFragment extends s_2 {

        @Override
        public final void L(final String rootKey) {
            // inflate the preference hierarchy from the XML resource
            final O0.x_2 manager = G0;
            // The manager must already exist, so this throws when it runs before the fragment's
            // own onCreate.
            if (manager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            final Context context = F();
            // The flag is set only while the XML is inflated and attached, and it is cleared again
            // below.
            manager.e = true;
            final w inflater = new w(context, manager);
            final XmlResourceParser parser = context.getResources().getXml(R.xml.pref_root);
            final PreferenceGroup root;
            try {
                // The parser is closed even when inflation throws.
                root = inflater.c(parser);
            } finally {
                parser.close();
            }
            // The root element of pref_root must be a PreferenceScreen, or this cast fails.
            final PreferenceScreen rootScreen = (PreferenceScreen) root;
            Preference preference = rootScreen;
            preference.j(manager);
            final SharedPreferences.Editor editor = manager.d;
            if (editor != null) {
                editor.apply();
            }
            manager.e = false;
            // A null rootKey shows the root screen. Any other key must name a nested
            // PreferenceScreen, or an IllegalArgumentException is thrown.
            if (rootKey != null) {
                preference = rootScreen.w(rootKey);
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException("Preference object with key " + rootKey
                            + " is not a PreferenceScreen");
                }
            }
            // install the selected screen
            final PreferenceScreen screen = (PreferenceScreen) preference;
            final O0.x_2 currentManager = G0;
            final PreferenceGroup oldScreen = currentManager.g;
            // Setting the same screen again does nothing.
            if (screen != oldScreen) {
                if (oldScreen != null) {
                    oldScreen.m();
                }
                currentManager.g = screen;
                if (screen != null) {
                    I0 = true;
                    if (J0) {
                        final Handler handler = L0;
                        // At most one message 1 is queued, so repeated calls do not stack up
                        // duplicate posts.
                        if (!handler.hasMessages(1)) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                }
            }
            // bind the editor of the amount value
            final Preference editAmount = G0.g.w("pref_amount");
            ((EditTextPreference) editAmount).U = new AmountEditTextBinder();
            // disable the terminal check
            final Preference terminalPlausiCheck = G0.g.w("pref_terminalcheck");
            // The update runs only while the flag is set, so repeated calls change nothing.
            if (terminalPlausiCheck.p) {
                terminalPlausiCheck.p = false;
                terminalPlausiCheck.h(terminalPlausiCheck.u());
                terminalPlausiCheck.g();
            }
        }
    }
}
