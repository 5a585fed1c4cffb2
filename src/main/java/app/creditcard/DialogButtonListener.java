/*
 * Handles one dialog button in a way chosen by mode, with target cast to the type that mode needs.
 * Mode 0 expects a MainActivity and opens the NFC settings, falling back to the app's own
 * SettingsActivity. Mode 1 expects a MainActivity and closes it when the device lacks USB host
 * support. Any other mode expects a dialogs.DialogChoice and records the click in it. Every branch
 * dismisses the dialog.
 */
package app.creditcard;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import de.allator.apps.creditcardchecker.MainActivity;
import de.allator.apps.creditcardchecker.SettingsActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    // Same class for different usages
    public final int mode;
    /**
     * Its runtime type must match mode, or the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public DialogButtonListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }


    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            case 0: {
                // Open the NFC settings, else the app settings
                final var activity = (MainActivity) this.target;
                dialog.dismiss();
                try {
                    // Start the NFC settings dialog
                    activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                } catch (final ActivityNotFoundException e) {
                    // Fallback when nothing handles the NFC settings intent: an explicit
                    // SettingsActivity intent with the application-preferences action, started as
                    // a new task.
                    activity.startActivity(new Intent(Intent.ACTION_APPLICATION_PREFERENCES, null, activity.getApplicationContext(), SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            }
            case 1: {
                dialog.dismiss();
                final var activity = (MainActivity) this.target;
                // On a device with USB host support the activity stays open after the dialog
                // closes.
                if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
                    activity.finish();
                }
                break;
            }
            default:
                final var choice = (dialogs.DialogChoice) this.target;
                // which is the list position for an item click or a negative button constant;
                // whichButton is set to BUTTON_POSITIVE whatever which was.
                choice.clickedIndex = which;
                choice.whichButton = DialogInterface.BUTTON_POSITIVE;
                dialog.dismiss();
                break;
        }
    }
}
