/*
 * Click listener that opens SettingsActivity with the APPLICATION_PREFERENCES action; both kind
 * branches build and start the same intent.
 */
package app.creditcard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import de.allator.apps.creditcardchecker.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
  /**
   * Picks between the two branches of onClick, which behave identically.
   */
  public final int kind;

  public SettingsClickListener(int kind) {
    this.kind = kind;
  }

  @Override public void onClick(View view) {
    if (this.kind != 0) {
      Context context = view.getContext();
      Intent intent = new Intent("android.intent.action.APPLICATION_PREFERENCES", null,
              context.getApplicationContext(), SettingsActivity.class);
      // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's context is not an
      // activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } else {
      Context context = view.getContext();
      Intent intent = new Intent("android.intent.action.APPLICATION_PREFERENCES", null,
              context.getApplicationContext(), SettingsActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } 
  }
}
