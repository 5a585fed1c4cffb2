// Stand-in for AppCompat's AlertDialog (EmvCardReader(Context), buildDialog; library piece).
package dialog;

import android.app.Dialog;
import android.content.Context;

public class AlertDialog extends Dialog {
    public AlertController alert;

    public AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * This stub throws; AppCompat returns resid when it names a theme, and otherwise the context's
     * alertDialogTheme attribute.
     */
    public static int resolveDialogTheme(Context context, int resid) {
        throw new UnsupportedOperationException();
    }
}
