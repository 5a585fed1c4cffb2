// Stand-in for Material's RippleUtils.sanitizeRippleDrawableColor (app.button.MaterialButtonHelper; library piece).
package ripple;

import android.content.res.ColorStateList;

public final class RippleColors {
    public static ColorStateList sanitize(ColorStateList colors) {
        throw new UnsupportedOperationException();
    }
}
