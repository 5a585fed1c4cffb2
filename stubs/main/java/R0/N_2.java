// Stand-in for RecyclerView.LayoutManager under its obfuscated name (app.carousel.CarouselDecoration; library piece).
package R0;

import androidx.recyclerview.widget.RecyclerView;

public abstract class N_2 extends RecyclerView.LayoutManager {
    public int n;
    public int o;

    public int D() {
        throw new UnsupportedOperationException();
    }

    public int E() {
        throw new UnsupportedOperationException();
    }

    public int F() {
        throw new UnsupportedOperationException();
    }

    public int G() {
        throw new UnsupportedOperationException();
    }
}
