package app.creditcard;

import android.content.DialogInterface;

import de.allator.apps.creditcardchecker.DisplayCardActivity;

import app.data.ReadOutcome;

import java.util.List;

/**
 * On confirm, dismisses the dialog and shows the list stored as the pair's lines, so
 * state must hold a List there.
 */
public final class RefreshConfirmListener implements DialogInterface.OnClickListener {
  public final DisplayCardActivity activity;
  public final ReadOutcome state;

  public RefreshConfirmListener(DisplayCardActivity activity, ReadOutcome state) {
    this.activity = activity;
    this.state = state;
  }

  @Override
  public void onClick(DialogInterface dialog, int index) {
    DisplayCardActivity activity = this.activity;
    dialog.dismiss();
    activity.showResults((List<String>) state.lines);
  }
}
