package app.carousel;

import R0.K_2;
import R0.N_2;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import color.ColorBlend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws one line along a carousel edge for each entry in items, choosing the edge by layout
 * orientation.
 */
public final class CarouselDecoration extends K_2 {
   public final Paint paint = new Paint();
   public List<Object> items = Collections.unmodifiableList(new ArrayList<>());

   /**
    * These stroke and color values hold only until the first draw replaces them.
    */
   public CarouselDecoration() {
      this.paint.setStrokeWidth(5.0F);
      this.paint.setColor(-65281);
   }

   @Override
   public final void c(Canvas canvas, RecyclerView view) {
      Paint paint = this.paint;
      // Width is re-read from a dimension resource on every draw, overriding the 5-pixel
      // constructor value.
      paint.setStrokeWidth(view.getResources().getDimension(2131165422));
      for (Object item : this.items) {
         paint.setColor(ColorBlend.blend(-65281, 0.0F, -16776961));
         if (((CarouselLayoutManager) view.getLayoutManager()).C0()) {
            // vertical line between the top and bottom bounds
            LayoutState startState = ((CarouselLayoutManager) view.getLayoutManager()).q;
            // Mode 0 spans 0 to o; any other mode insets the top by G() and the bottom by D().
            int top;
            if (startState.mode == 0) {
               top = 0;
            } else {
               top = startState.layoutManager.G();
            }

            LayoutState endState = ((CarouselLayoutManager) view.getLayoutManager()).q;
            int bottom;
            if (endState.mode == 0) {
               bottom = endState.layoutManager.o;
            } else {
               N_2 manager = endState.layoutManager;
               bottom = manager.o - manager.D();
            }

            canvas.drawLine(0.0F, (float) top, 0.0F, (float) bottom, paint);
         } else {
            // horizontal line between the left and right bounds
            LayoutState startState = ((CarouselLayoutManager) view.getLayoutManager()).q;
            // Mode 0 insets the left by E() and the right by F(); other modes span 0 to n.
            int left;
            if (startState.mode == 0) {
               left = startState.layoutManager.E();
            } else {
               left = 0;
            }

            LayoutState endState = ((CarouselLayoutManager) view.getLayoutManager()).q;
            int right;
            if (endState.mode == 0) {
               N_2 manager = endState.layoutManager;
               right = manager.n - manager.F();
            } else {
               right = endState.layoutManager.n;
            }

            canvas.drawLine((float) left, 0.0F, (float) right, 0.0F, paint);
         }
      }
   }
}
