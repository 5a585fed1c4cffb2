// Stand-in for Material's MaterialColors.getColor (app.button.MaterialButtonHelper; library piece).
package encoders;

import android.view.View;

public final class ThemeColors {
    public static int getColor(View view, int attr) {
        throw new UnsupportedOperationException();
    }
}
