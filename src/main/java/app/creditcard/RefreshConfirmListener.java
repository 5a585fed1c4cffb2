package app.creditcard;

import android.content.DialogInterface;

import de.allator.apps.creditcardchecker.DisplayCardActivity;

import app.data.ReadOutcome;

import java.util.List;

/**
 * On confirm, dismisses the dialog and shows the list stored as the pair's lines, so
 * readOutcome must hold a List there.
 */
public final class RefreshConfirmListener implements DialogInterface.OnClickListener {
  public final DisplayCardActivity activity;
  public final ReadOutcome readOutcome;

  public RefreshConfirmListener(DisplayCardActivity activity, ReadOutcome readOutcome) {
    this.activity = activity;
    this.readOutcome = readOutcome;
  }

  @Override
  public void onClick(DialogInterface dialog, int index) {
    DisplayCardActivity activity = this.activity;
    dialog.dismiss();
    activity.showResults((List<String>) readOutcome.lines);
  }
}
