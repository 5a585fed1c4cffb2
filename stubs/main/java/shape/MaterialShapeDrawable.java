// Stand-in for Material's MaterialShapeDrawable (app.button.MaterialButtonHelper; library piece).
package shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

public final class MaterialShapeDrawable extends Drawable implements Shapeable {
    public MaterialShapeDrawableState shapeState;

    public MaterialShapeDrawable(ShapeAppearanceModel shapeAppearance) {
    }

    public void initContext(Context context) {
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearance) {
    }

    @Override
    public ShapeAppearanceModel getShapeAppearanceModel() {
        // Throws here, unlike Material, which returns the drawable's current shape model.
        throw new UnsupportedOperationException();
    }

    public void applyElevation(float elevation) {
    }

    @Override
    public boolean onStateChange(int[] state) {
        throw new UnsupportedOperationException();
    }

    /**
     * Paints nothing here, unlike Material, which draws the shape's fill and stroke.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        throw new UnsupportedOperationException();
    }
}
