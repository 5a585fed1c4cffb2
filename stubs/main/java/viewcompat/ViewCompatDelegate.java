// Stand-in for androidx.core's ViewCompat (AppHelper action mode, MaterialButtonHelper; library piece).
package viewcompat;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;

import java.util.WeakHashMap;

public final class ViewCompatDelegate {
    public static WeakHashMap TAG_MAP;
    public static WeakHashMap viewMap;

    public static ViewPropertyAnimatorCompat animate(View view) {
        // Throws here; ViewCompat.animate returns the view's animator.
        throw new UnsupportedOperationException();
    }
}
