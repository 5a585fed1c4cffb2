// Stand-in for androidx.core's ViewPropertyAnimatorCompat (AppHelper.closeActionMode; library piece).
package viewcompat;

import dialog.DismissAnimationListener;

public final class ViewPropertyAnimator2 {
    public void cancel() {
    }

    public void setAlpha(float alpha) {
    }

    public void setListener(DismissAnimationListener listener) {
    }
}
