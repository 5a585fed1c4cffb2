/*
 * Checks that a setting changed on SettingsActivity reaches the next card read, that the amount
 * editor opens with its decimal default, and that ACTION_DELETE clears stored settings. prefs
 * opens the file that PreferenceNames.fileName names, and shown looks up a preference in the
 * fragment hosted in R.id.settings. The first test ends in a DisplayCardActivity read followed by
 * settle, the same wait the card-read tests use.
 */
package de.allator.apps.creditcardchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.allator.apps.creditcardchecker.ReadTasks.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final CardApplication app = (CardApplication) RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences(PreferenceNames.fileName(app), Context.MODE_PRIVATE);
    }

    private static Preference shown(final SettingsActivity settings, final String key) {
        // findPreference returns null for an unknown key, so a wrong key fails the test at
        // performClick.
        return ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings)).findPreference(key);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSettingChangedOnTheScreenIsWhatTheNextReadUses() throws Exception {
        // The GPO switch is on by default (see the last test), so one click turns it off.
        shown(Robolectric.setupActivity(SettingsActivity.class), "pref_performgpo").performClick();

        // The TEST action starts a read with no NFC or USB device; cardData.lines then holds the
        // exchange, and commands start with '>'.
        final DisplayCardActivity read = Robolectric.buildActivity(DisplayCardActivity.class,
                new Intent("de.example.apps.creditcardchecker.TEST")).setup().get();
        settle();

        final List<String> log = (List<String>) read.cardData.lines;
        // SELECT commands (00A4) must appear but GET PROCESSING OPTIONS (80A8) must not, which
        // shows the switched-off setting was used.
        assertTrue(log.toString(), log.stream().anyMatch(line -> line.startsWith(">00A4")));
        assertFalse(log.toString(), log.stream().anyMatch(line -> line.startsWith(">80A8")));
    }

    @Test
    public void theAmountEditorTakesADecimalAmountAndTheTerminalCheckStaysOff() {
        final SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        shown(settings, "pref_amount").performClick();
        // Idling the main looper lets the click's dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        final EditText editor = ShadowDialog.getLatestDialog().findViewById(android.R.id.edit);
        assertEquals("1.00", editor.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, editor.getInputType());
        // The terminal check stays disabled while the editor is open.
        assertFalse(shown(settings, "pref_terminalcheck").isEnabled());
    }

    @Test
    public void actionDeleteClearsTheChangedSettingsAndFinishes() {
        // commit writes at once, so the values are stored before the activity starts.
        prefs().edit().putBoolean("pref_performgpo", false).putString("pref_amount", "2.50").commit();

        final ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, new Intent(Intent.ACTION_DELETE)).create();
        // With ACTION_DELETE the activity finishes during create.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment committed before the clear is created at destroy and writes back the XML defaults.
        assertTrue(prefs().getBoolean("pref_performgpo", false));
        assertEquals("1.00", prefs().getString("pref_amount", null));
    }
}
