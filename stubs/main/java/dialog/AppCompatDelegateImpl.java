// Stand-in for AppCompatDelegateImpl's action mode state (AppHelper.closeActionMode; library piece).
package dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.ViewPropertyAnimatorCompat;

public final class AppCompatDelegateImpl {
    public Object actionModePopup;
    public Window window;
    public Runnable showActionModePopup;
    public View actionModeView;
    public ViewPropertyAnimatorCompat fadeAnim;
    public Object actionMode;
    public ViewGroup subDecor;

    /**
     * Empty here; the library notifies its AppCompat callback.
     */
    public void onActionModeFinished() {
    }
}
