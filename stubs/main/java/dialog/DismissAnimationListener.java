// Stand-in for AppCompatDelegateImpl's action mode fade-out listener (AppHelper.closeActionMode; library piece).
package dialog;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public final class DismissAnimationListener extends ViewPropertyAnimatorListenerAdapter {
    public DismissAnimationListener(int kind, Object target) {
    }
}
