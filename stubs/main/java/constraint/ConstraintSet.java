// Stand-in for ConstraintLayout's ConstraintSet (ViewPaddingListener, AppHelper.loadConstraintSet; library piece).
package constraint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

public final class ConstraintSet {
    public HashMap constraints;

    public static ConstraintInfo parseAttributes(Context context, AttributeSet attrs, boolean override) {
        // Always throws; the library returns parsed constraint data.
        throw new UnsupportedOperationException();
    }

    public void load(ConstraintLayout layout) {
    }
}
