// Stand-in for Material's CarouselLayoutManager (absent in Material 1.2.1; app.carousel.CarouselDecoration, LayoutState; library piece).
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

import app.carousel.LayoutState;

public final class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public int width;
    public int height;
    public LayoutState layoutState;

    public boolean isHorizontal() {
        throw new UnsupportedOperationException();
    }

    public boolean isLayoutRtl() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // This stub throws here, where Material's CarouselLayoutManager returns wrap-content
        // layout params.
        throw new UnsupportedOperationException();
    }
}
