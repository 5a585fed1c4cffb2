/*
 * Checks reading a card through a USB reader that ShadowCcidReader attaches: the permission flow
 * on MainActivity, the reader button that starts DisplayCardActivity, and the missing-USB error
 * when permission is refused or the device is gone. Each test turns on the USB host feature and
 * writes pref_usbsupport with commit. It then attaches a reader that answers from
 * TestCardChannel's testcard.txt and drives MainActivity's lifecycle. Permission requests are
 * counted as the app's broadcasts with MainActivity.ACTION_USBPERMISSION.
 */
package de.allator.apps.creditcardchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.allator.apps.creditcardchecker.ReadTasks.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import com.google.android.material.tabs.TabLayout;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import simulation.TestCardChannel;

@RunWith(RobolectricTestRunner.class)
public class UsbReadTest {

    private final CardApplication app = (CardApplication) RuntimeEnvironment.getApplication();

    @Before
    public void usbHost() {
        // Clears the dialog record so each test's assertion sees only dialogs it caused.
        ShadowAlertDialog.reset();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
    }

    private void usbSupport(final boolean on) {
        // Writes to the "<package>_preferences" file, the name default shared preferences use;
        // commit makes the value visible to the next activity start.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("pref_usbsupport", on).commit();
    }

    private ShadowCcidReader attach() throws Exception {
        // The resource is looked up next to TestCardChannel; try-with-resources closes the stream
        // once the text has been read.
        try (InputStream in = TestCardChannel.class.getResourceAsStream("testcard.txt")) {
            return ShadowCcidReader.attach(app, new String(in.readAllBytes()), "t1");
        }
    }

    @Test
    public void grantedReaderIsReadFromTheUsbButton() throws Exception {
        // Support is off while MainActivity starts, so the request comes only from the explicit
        // requestUsbPermission call below.
        usbSupport(false);
        final ShadowCcidReader reader = attach();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // switched on in the settings later: the answer to the permission request comes as the app's broadcast
        usbSupport(true);
        main.requestUsbPermission();
        // Idling delivers the permission broadcast, which enables the reader button.
        shadowOf(Looper.getMainLooper()).idle();
        final View button = main.findViewById(R.id.usbReaderButton);
        assertTrue(button.isEnabled());

        button.performClick();
        // The click only records the start, so DisplayCardActivity is built from that intent and
        // settle waits for its read.
        final DisplayCardActivity display = Robolectric.buildActivity(DisplayCardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(2, ((TabLayout) display.findViewById(0x7f0901b3)).getTabCount());
        assertFalse(reader.powered); // closing powered the card off
    }

    @Test
    public void refusedPermissionOrNoReaderShowsMissingUsb() throws Exception {
        usbSupport(true);
        // grant is set on the class before attach, so the reader attached next refuses permission.
        ShadowCcidReader.grant = false;
        final ShadowCcidReader reader = attach();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Refused permission leaves the reader button disabled.
        assertFalse(main.findViewById(R.id.usbReaderButton).isEnabled());
        assertReadShowsMissingUsb();

        // Removing the device covers the second case in the test's name: with no reader at all,
        // the same error must appear.
        shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(reader.device);
        assertReadShowsMissingUsb();
    }

    @Test
    public void refusedPermissionIsAskedOncePerStart() throws Exception {
        usbSupport(true);
        ShadowCcidReader.grant = false;
        attach();
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A pause and resume without stop does not send the request again, so the count stays 1.
        controller.pause().resume(); // Android's USB dialog covered the screen and was refused
        assertEquals(1, permissionRequests());
        // A full stop and restart counts as a new start, so the refused request is sent once more.
        controller.pause().stop().restart().resume(); // the user comes back to the app
        assertEquals(2, permissionRequests());
    }

    private long permissionRequests() {
        // Counts every broadcast the app sent with the permission action, whichever test step sent
        // it.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> MainActivity.ACTION_USBPERMISSION.equals(intent.getAction())).count();
    }

    private void assertReadShowsMissingUsb() throws Exception {
        // Reset first, so the dialog checked is the one from this read.
        ShadowAlertDialog.reset();
        // The READ_USB action starts a read from the USB reader without the button.
        Robolectric.buildActivity(DisplayCardActivity.class, new Intent("de.example.apps.creditcardchecker.READ_USB")).setup();
        settle();
        assertEquals(app.getString(R.string.error_missing_usb),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
