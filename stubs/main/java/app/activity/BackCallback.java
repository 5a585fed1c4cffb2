// Stand-in for AppCompat 1.6's back-invoked callback (IntentExtras.registerBackCallback; library piece).
package app.activity;

import android.window.OnBackInvokedCallback;

public interface BackCallback extends OnBackInvokedCallback {
}
