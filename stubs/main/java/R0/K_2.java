// Stand-in for RecyclerView.ItemDecoration under its obfuscated name (app.carousel.CarouselDecoration; library piece).
package R0;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public abstract class K_2 {
    public void c(Canvas canvas, RecyclerView view) {
    }
}
