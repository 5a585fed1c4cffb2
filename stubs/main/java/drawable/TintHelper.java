// Stand-in for androidx.core's DrawableCompat tinting (app.button.MaterialButtonHelper; library piece).
package drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintHelper {
    public static void setTintList(Drawable drawable, ColorStateList tint) {
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
    }

    public static void setTint(Drawable drawable, int color) {
    }
}
