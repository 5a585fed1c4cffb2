/*
 * Supplies a view's outline from the stored chip's ChipDrawable, so the shadow and clipping follow
 * that drawable's shape; the view argument passed in is not consulted.
 */
package app.chip.listeners;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        ChipDrawable chipDrawable = (ChipDrawable) this.chip.getChipDrawable();
        if (chipDrawable != null) {
            chipDrawable.getOutline(outline);
        } else {
            // With no drawable, a fully transparent outline is set, so no shadow is cast.
            outline.setAlpha(0.0f);
        }
    }
}
