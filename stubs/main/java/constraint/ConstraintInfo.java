// Stand-in for ConstraintSet.Constraint of ConstraintLayout (AppHelper.loadConstraintSet; library piece).
package constraint;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public final class ConstraintInfo {
    public int viewId;
    public Part layout;
    public Part propertySet;
    public Part transform;
    public Part motion;
    public HashMap custom;

    public static final class Part {
        public boolean isGuideline;
        public int barrierType;

        /**
         * Reads no attributes here, unlike the library parsing them.
         */
        public void load(Context context, AttributeSet attrs) {
        }
    }
}
