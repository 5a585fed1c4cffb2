/*
 * Tests MainActivity's start screen: NFC foreground dispatch and the waiting animation, the
 * warning dialog, the dialog shown when NFC is off, and the menu. The warning depends on the
 * static CardApplication.warningShown flag and on the pref_performgpo preference, so nfcOn resets
 * that flag and all dialogs before each test and turns NFC on. start then creates the activity and
 * idles the main looper, so dialogs and posted work appear before the checks.
 */
package de.allator.apps.creditcardchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void nfcOn() {
        // The flag is static and outlives a single test, so without this reset only the first test
        // in a run would see the warning.
        CardApplication.warningShown.set(false);
        ShadowAlertDialog.reset();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    private ActivityController<MainActivity> start() {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Work posted during setup has run by the time the checks start.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void click(final AlertDialog dialog, final int button) {
        dialog.getButton(button).performClick();
        // Button handlers may post work, so the looper is idled after each click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startScreenWaitsForACard() {
        final MainActivity main = start().get();
        final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        assertEquals(main, shadowOf(adapter).getEnabledActivity());
        // Foreground dispatch is enabled with the activity's own tagPendingIntent.
        assertEquals(main.tagPendingIntent, shadowOf(adapter).getIntent());
        assertTrue(((AnimationDrawable) ((ImageView) main.findViewById(R.id.imageCard)).getDrawable()).isRunning());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainLayout).getVisibility());
        // INVISIBLE hides the reader button but keeps its space in the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.usbReaderButton).getVisibility());
        final AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // On a first start with NFC on, the dialog shown is the GPO warning.
        assertEquals(main.getString(R.string.header_gpo), shadowOf(warning).getTitle().toString());
    }

    @Test
    public void startScreenComesBackAfterAPermissionPrompt() {
        // A pause and resume, as around a permission prompt, returns to the main layout with the
        // card layout hidden.
        final MainActivity main = start().pause().resume().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cardLayout).getVisibility());
    }

    @Test
    public void gpoWarningShowsOnceAndNotWithoutGpo() {
        start();
        // The second start runs with warningShown already set by the first, so no dialog appears.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        CardApplication.warningShown.set(false);
        // With pref_performgpo false, the warning stays away even after the flag is reset.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_performgpo", false).commit();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nfcOffDialogOpensNfcSettingsElseAppSettings() {
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        final MainActivity main = start().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.error_nonfc), shadowOf(dialog).getMessage().toString());
        // Clearing the queue ensures that the next intent read comes from the click.
        shadowOf(main).clearNextStartedActivities();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // no NFC settings screen on the device: the app's settings open in a new task
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.NFC);
        // checkActivities(true) makes starting an unresolvable intent throw, and here the NFC
        // settings action resolves to nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final MainActivity second = start().get();
        shadowOf(second).clearNextStartedActivities();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        final Intent fallback = shadowOf(second).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), fallback.getComponent().getClassName());
        assertTrue((fallback.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void closeFinishesOnlyWithoutUsbHost() {
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, false);
        final MainActivity main = start().get();
        // The negative button finishes the activity only when the device lacks USB host support.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        final MainActivity withUsb = start().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // With USB host support present, the activity stays open after the dialog is closed.
        assertFalse(withUsb.isFinishing());
    }

    @Test
    public void menuShowsCreditsAndOpensHelp() {
        final MainActivity main = start().get();
        shadowOf(main).clickMenuItem(R.id.action_credits);
        final AlertDialog credits = ShadowAlertDialog.getLatestAlertDialog();
        // Credits come up as a dialog, while help opens the project page through ACTION_VIEW.
        assertTrue(shadowOf(credits).getMessage().toString().startsWith("Credit Card Checker reads"));
        shadowOf(main).clickMenuItem(R.id.action_help);
        final Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(main.getString(R.string.url_project), help.getDataString());
        assertNotNull(main.findViewById(0x7f0901ae));
        // In this setup, the terminal-check menu item is hidden.
        assertFalse(((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.action_checkterminal).isVisible());
    }
}
