/*
 * Dialog button listener whose kind picks the action. Kind 0 finishes the CheckTerminalActivity
 * target; any other kind dismisses the dialog and opens SettingsActivity from the
 * DisplayCardActivity target. The target's class must match the kind, or the cast throws
 * ClassCastException. The pressed button index is ignored.
 */
package app.creditcard;

import android.content.DialogInterface;
import android.content.Intent;

import de.allator.apps.creditcardchecker.CheckTerminalActivity;
import de.allator.apps.creditcardchecker.DisplayCardActivity;
import de.allator.apps.creditcardchecker.SettingsActivity;

import androidx.activity.ComponentActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final ComponentActivity target;

  public DialogClickListener(ComponentActivity activity, int kind) {
    this.kind = kind;
    this.target = activity;
  }

  @Override public void onClick(DialogInterface dialog, int index) {
    ComponentActivity activity = this.target;
    switch (this.kind) {
      case 0:
        ((CheckTerminalActivity) activity).finish();
        return;
      default:
        DisplayCardActivity displayActivity = (DisplayCardActivity) activity;
        dialog.dismiss();
        displayActivity.startActivity(new Intent(displayActivity.getApplicationContext(), SettingsActivity.class));
    }
  }
}
