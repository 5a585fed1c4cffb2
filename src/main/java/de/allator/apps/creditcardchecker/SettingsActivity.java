/*
 * Hosts the settings screen: onCreate inflates the layout and puts a SettingsFragment into the
 * container R.id.settings, which builds its preferences from R.xml.pref_root. The fragment then
 * attaches AmountEditTextBinder to the amount preference so its editor accepts decimal numbers,
 * and it disables the terminal check preference. When the activity is started with ACTION_DELETE,
 * it wipes the preference file named by PreferenceNames.fileName and closes without the user
 * seeing the settings.
 */
package de.allator.apps.creditcardchecker;

import prefs.PreferenceNames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Shows Settings.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Initialize Activity.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // only on a fresh start keeps a single SettingsFragment in the container.
        if (savedInstanceState == null) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.settings, new SettingsFragment());
            transaction.commit();
        }
        ActionBar  actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // If called intent to delete all data, then delete all preferences
        if (Intent.ACTION_DELETE.equals(getIntent().getAction())) {
            // commit() writes synchronously, so the file is already empty when finish() runs. The
            // fragment transaction above has still been committed before this point.
            final SharedPreferences prefs = getSharedPreferences(PreferenceNames.fileName(this), Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
            finish();
        }
    }


    /**
     * Class for setting up application settings
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * The preference with key "pref_amount" must be declared as an EditTextPreference in the
         * XML, or the cast fails.
         */
        @Override
        public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            // inflate the preference hierarchy from the XML resource
            setPreferencesFromResource(R.xml.pref_root, rootKey);
            // bind the editor of the amount value
            final Preference editAmount = findPreference("pref_amount");
            ((EditTextPreference) editAmount).setOnBindEditTextListener(new AmountEditTextBinder());
            // disable the terminal check
            final Preference terminalPlausiCheck = findPreference("pref_terminalcheck");
            // The key "pref_terminalcheck" must exist in the inflated hierarchy, otherwise
            // findPreference returns null here.
            terminalPlausiCheck.setEnabled(false);
        }
    }
}
