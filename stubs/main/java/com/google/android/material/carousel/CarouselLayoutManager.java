// Stand-in for Material's CarouselLayoutManager (absent in Material 1.2.1; app.carousel.CarouselDecoration, LayoutState; library piece).
package com.google.android.material.carousel;

import R0.N_2;

import androidx.recyclerview.widget.RecyclerView;

import app.carousel.LayoutState;

public final class CarouselLayoutManager extends N_2 {
    public LayoutState q;

    public boolean C0() {
        throw new UnsupportedOperationException();
    }

    public boolean D0() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        throw new UnsupportedOperationException();
    }
}
