/*
 * Holds a MaterialButton's styling values and turns them into MaterialShapeDrawables. The shape
 * drawables are reached through rippleDrawable: its layer 0 is an InsetDrawable around a two-layer
 * LayerDrawable, with the highlight shape at index 0 and the background shape at index 1, and its
 * layer 1 or 2 holds an inner shape. updateBackground builds new drawables in that order, while
 * setShapeAppearance and updateTint change the ones already inside rippleDrawable. While
 * rippleDrawable is null, those lookups return null and the updates do nothing.
 */
package app.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import java.util.WeakHashMap;

import shape.MaterialShapeDrawable;
import shape.MaterialShapeDrawableState;

import viewcompat.ViewCompatDelegate;

public final class MaterialButtonHelper {

    /**
     * The four insets become the margins of the InsetDrawable built in updateBackground. Top and
     * bottom are also the amounts that updatePadding adds to the button's own padding.
     */
    public int insetLeft;
    public int insetBottom;
    public int insetTop;

    public int insetRight;

    public ColorStateList backgroundTint;
    public PorterDuff.Mode tintMode;


    /**
     * Used as the stroke color of the background shape in updateBackground and updateTint.
     */
    public ColorStateList rippleColor;

    public ColorStateList strokeColor;

    /**
     * Used as the stroke width of both the background and the highlight shapes in updateBackground
     * and updateTint.
     */
    public int cornerRadius;

    public int strokeWidth;

    public MaterialShapeDrawable rippleMask;

    public int elevation;

    public boolean hasColorHighlight = false;

    public ShapeAppearanceModel shapeAppearance;

    /**
     * While false, updatePadding rebuilds the background so that new insets take effect.
     */
    public boolean initialized = false;

    public boolean needsUpdate = false;

    public boolean enabled = true;
    public RippleDrawable rippleDrawable;

    public boolean hasRipple;
    public final MaterialButton button;

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearance) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearance;
    }

    /**
     * Picks layer 2 when rippleDrawable has more than two layers, otherwise layer 1. With one
     * layer or none it returns null, so for three layers the result is layer 2.
     */
    public final Shapeable getInnerShapeDrawable() {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            if (this.rippleDrawable.getNumberOfLayers() > 2) {
                return (Shapeable) this.rippleDrawable.getDrawable(2);
            }
            return (Shapeable) this.rippleDrawable.getDrawable(1);
        }
        return null;
    }

    /**
     * Walks from rippleDrawable's layer 0, through the InsetDrawable, to the inner LayerDrawable.
     * It returns index 0 for the highlight and index 1 for the background, the order that
     * updateBackground stacks them in. The casts need layer 0 to have exactly that structure.
     */
    public final MaterialShapeDrawable getMaterialShapeDrawable(boolean highlight) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!highlight ? 1 : 0);
        }
        return null;
    }

    /**
     * The model is stored first so that a later updateBackground also uses it. Each of the three
     * drawables is updated only if its lookup finds it.
     */
    public final void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        if (getMaterialShapeDrawable(false) != null) {
            getMaterialShapeDrawable(false).setShapeAppearanceModel(shapeAppearance);
        }
        if (getMaterialShapeDrawable(true) != null) {
            getMaterialShapeDrawable(true).setShapeAppearanceModel(shapeAppearance);
        }
        if (getInnerShapeDrawable() != null) {
            getInnerShapeDrawable().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * Moves the top and bottom padding by the change in each inset, so the content keeps its place
     * relative to the insets. For example, with insetTop going from 6 to 10 and paddingTop 20, the
     * new paddingTop is 24. The old insets are read before the fields are overwritten because the
     * difference needs them.
     */
    public final void updatePadding(int insetTop, int insetBottom) {
        WeakHashMap weakHashMap = ViewCompatDelegate.viewMap;

        MaterialButton materialButton = this.button;
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();

        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        // Before initialization the background is rebuilt with the new insets, before the padding
        // changes.
        if (!this.initialized) {
            updateBackground();
        }
        materialButton.setPaddingRelative(paddingStart, paddingTop + insetTop - oldInsetTop, paddingEnd, paddingBottom + insetBottom - oldInsetBottom);
    }

    /**
     * Builds three shapes from the current shapeAppearance. The background is tinted with
     * backgroundTint and tintMode. The highlight gets a fill tint of 0. The mask, tinted with -1,
     * is kept in rippleMask. Highlight and background are stacked in a LayerDrawable, which draws
     * index 0 first, and are wrapped in an InsetDrawable that uses the four insets.
     */
    public final void updateBackground() {
        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(this.shapeAppearance);

        MaterialButton materialButton = this.button;

        backgroundDrawable.initContext(materialButton.getContext());
        DrawableCompat.setTintList(backgroundDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            DrawableCompat.setTintMode(backgroundDrawable, mode);
        }
        float strokeWidth = this.cornerRadius;
        ColorStateList colorStateList = this.rippleColor;
        backgroundDrawable.shapeState.strokeWidth = strokeWidth;
        backgroundDrawable.invalidateSelf();
        MaterialShapeDrawableState backgroundState = backgroundDrawable.shapeState;
        // This is a reference comparison, so a different ColorStateList object triggers
        // onStateChange even when its colors are equal. onStateChange makes the drawable pick its
        // stroke color again for the current state.
        if (backgroundState.strokeColor != colorStateList) {
            backgroundState.strokeColor = colorStateList;
            backgroundDrawable.onStateChange(backgroundDrawable.getState());
        }

        MaterialShapeDrawable highlightDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        highlightDrawable.setTint(0);
        float highlightStrokeWidth = this.cornerRadius;
        // The highlight stroke stays at color 0 unless hasColorHighlight is set. In that case the
        // color is resolved from the button through MaterialColors.getColor.
        int highlightStrokeColor = this.hasColorHighlight ? MaterialColors.getColor(materialButton, 2130968878) : 0;
        highlightDrawable.shapeState.strokeWidth = highlightStrokeWidth;
        highlightDrawable.invalidateSelf();
        ColorStateList highlightColor = ColorStateList.valueOf(highlightStrokeColor);
        MaterialShapeDrawableState highlightState = highlightDrawable.shapeState;
        if (highlightState.strokeColor != highlightColor) {
            highlightState.strokeColor = highlightColor;
            highlightDrawable.onStateChange(highlightDrawable.getState());
        }


        MaterialShapeDrawable mask = new MaterialShapeDrawable(this.shapeAppearance);
        this.rippleMask = mask;
        DrawableCompat.setTint(mask, -1);
        ColorStateList rippleColors = RippleUtils.sanitizeRippleDrawableColor(this.strokeColor);
        Drawable[] layers = {highlightDrawable, backgroundDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int left = this.insetLeft;
        int top = this.insetTop;
        int right = this.insetRight;
        int bottom = this.insetBottom;
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, left, top, right, bottom);


        // This step acts on the background shape found through rippleDrawable, giving it the
        // elevation and the button's current drawable state.
        MaterialShapeDrawable backgroundShape = getMaterialShapeDrawable(false);
        if (backgroundShape != null) {
            backgroundShape.applyElevation(this.elevation);

            backgroundShape.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Reapplies the stroke width and stroke color to the existing background and highlight shapes
     * without building new ones. The highlight is touched only when a background shape was also
     * found.
     */
    public final void updateTint() {
        int highlightStrokeColor = 0;

        MaterialShapeDrawable backgroundShape = getMaterialShapeDrawable(false);
        MaterialShapeDrawable highlightShape = getMaterialShapeDrawable(true);
        if (backgroundShape != null) {
            float strokeWidth = this.cornerRadius;
            ColorStateList colorStateList = this.rippleColor;
            backgroundShape.shapeState.strokeWidth = strokeWidth;
            backgroundShape.invalidateSelf();
            MaterialShapeDrawableState state = backgroundShape.shapeState;
            if (state.strokeColor != colorStateList) {
                state.strokeColor = colorStateList;
                backgroundShape.onStateChange(backgroundShape.getState());
            }

            if (highlightShape != null) {
                float highlightStrokeWidth = this.cornerRadius;
                if (this.hasColorHighlight) {

                    highlightStrokeColor = MaterialColors.getColor(this.button, 2130968878);
                }
                highlightShape.shapeState.strokeWidth = highlightStrokeWidth;
                highlightShape.invalidateSelf();
                ColorStateList highlightColor = ColorStateList.valueOf(highlightStrokeColor);
                MaterialShapeDrawableState highlightState = highlightShape.shapeState;
                if (highlightState.strokeColor != highlightColor) {
                    highlightState.strokeColor = highlightColor;
                    highlightShape.onStateChange(highlightShape.getState());
                }
            }
        }
    }
}
