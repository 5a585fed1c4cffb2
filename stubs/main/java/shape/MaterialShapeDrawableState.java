// Stand-in for Material's MaterialShapeDrawable.MaterialShapeDrawableState (app.button.MaterialButtonHelper; library piece).
package shape;

import android.content.res.ColorStateList;

public final class MaterialShapeDrawableState {
    public float strokeWidth;
    public ColorStateList strokeColor;
}
