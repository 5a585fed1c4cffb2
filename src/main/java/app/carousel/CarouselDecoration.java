/*
 * Draws one decoration line per entry in items on the RecyclerView's canvas beneath its children.
 * Each pass sets the stroke width from a dimension resource, then picks a vertical or a horizontal
 * line from the CarouselLayoutManager's orientation. The end points come from that manager's
 * layoutState mode, its padding and its size. The items list starts empty, so nothing is drawn
 * until the field is replaced.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;

import com.google.android.material.carousel.CarouselLayoutManager;

import color.ColorBlend;

import de.allator.apps.creditcardchecker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselDecoration extends ItemDecoration {
   public final Paint paint = new Paint();
   /**
    * The list is unmodifiable, so callers must assign a new list rather than add to it.
    */
   public List<Object> items = Collections.unmodifiableList(new ArrayList<>());

   public CarouselDecoration() {
      // This width only lasts until the first onDraw, which overwrites it from
      // R.dimen.carousel_keyline_width.
      this.paint.setStrokeWidth(5.0F);
      this.paint.setColor(-65281);
   }

   @Override
   public final void onDraw(Canvas canvas, RecyclerView view) {
      Paint paint = this.paint;
      paint.setStrokeWidth(view.getResources().getDimension(R.dimen.carousel_keyline_width));
      for (Object item : this.items) {
         // The colour is reset for every item through ColorBlend.blend, with fraction 0.0 between
         // the two constant colours.
         paint.setColor(ColorBlend.blend(-65281, 0.0F, -16776961));
         // The casts throw ClassCastException if the RecyclerView uses any other layout manager.
         if (((CarouselLayoutManager) view.getLayoutManager()).isHorizontal()) {
            // vertical line between the top and bottom bounds
            LayoutState startState = ((CarouselLayoutManager) view.getLayoutManager()).layoutState;
            // Mode 0 spans 0 to height; any other mode insets the top by getPaddingTop() and the bottom by getPaddingBottom().
            int top;
            if (startState.mode == 0) {
               top = 0;
            } else {
               top = startState.layoutManager.getPaddingTop();
            }

            // Start and end read the same layoutState object, so both bounds always follow one
            // mode.
            LayoutState endState = ((CarouselLayoutManager) view.getLayoutManager()).layoutState;
            int bottom;
            if (endState.mode == 0) {
               bottom = endState.layoutManager.height;
            } else {
               CarouselLayoutManager manager = endState.layoutManager;
               bottom = manager.height - manager.getPaddingBottom();
            }

            // With height 800, paddingTop 16 and paddingBottom 24, mode 0 draws from y 0 to 800
            // and other modes draw from 16 to 776.
            canvas.drawLine(0.0F, (float) top, 0.0F, (float) bottom, paint);
         } else {
            // horizontal line between the left and right bounds
            LayoutState startState = ((CarouselLayoutManager) view.getLayoutManager()).layoutState;
            // Mode 0 insets the left by getPaddingLeft() and the right by getPaddingRight(); other modes span 0 to width.
            int left;
            if (startState.mode == 0) {
               left = startState.layoutManager.getPaddingLeft();
            } else {
               left = 0;
            }

            LayoutState endState = ((CarouselLayoutManager) view.getLayoutManager()).layoutState;
            int right;
            if (endState.mode == 0) {
               CarouselLayoutManager manager = endState.layoutManager;
               right = manager.width - manager.getPaddingRight();
            } else {
               right = endState.layoutManager.width;
            }

            // With width 1080, paddingLeft 32 and paddingRight 40, mode 0 draws from x 32 to 1040
            // and other modes draw from 0 to 1080.
            canvas.drawLine((float) left, 0.0F, (float) right, 0.0F, paint);
         }
      }
   }
}
