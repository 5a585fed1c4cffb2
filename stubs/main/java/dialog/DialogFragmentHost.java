// Stand-in for AppCompatDelegateImpl's action mode host state (AppHelper.closeActionMode; library piece).
package dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import viewcompat.ViewPropertyAnimator2;

public final class DialogFragmentHost {
    public Object sheetHost;
    public Window window;
    public Runnable hideRunnable;
    public View sheetView;
    public ViewPropertyAnimator2 sheetAnimator;
    public Object actionMode;
    public ViewGroup container;

    public void resetSheet() {
    }
}
