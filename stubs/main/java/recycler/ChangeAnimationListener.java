// Stand-in for the change animation listener of RecyclerView's DefaultItemAnimator (TaskRunnable kind 5; library piece).
package recycler;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ChangeAnimationListener extends AnimatorListenerAdapter {
    public ChangeAnimationListener(ChangeAnimator animator, ChangeRecord change, ViewPropertyAnimator animation, View view, int kind) {
    }
}
