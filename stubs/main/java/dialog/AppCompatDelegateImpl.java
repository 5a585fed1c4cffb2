// Stand-in for AppCompatDelegateImpl's action mode state (AppHelper.closeActionMode; library piece).
package dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import viewcompat.ViewPropertyAnimator2;

public final class AppCompatDelegateImpl {
    public Object actionModePopup;
    public Window window;
    public Runnable showActionModePopup;
    public View actionModeView;
    public ViewPropertyAnimator2 fadeAnim;
    public Object actionMode;
    public ViewGroup subDecor;

    public void onActionModeFinished() {
    }
}
