package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutState {
   public CarouselLayoutManager layoutManager;
   public final int kind;
   public int mode;

   public LayoutState(int kind) {
      this.kind = kind;
   }

   public LayoutState(CarouselLayoutManager layoutManager, int mode) {
      // mode 1 gets kind 0, every other mode gets kind 1
      this(mode == 1 ? 0 : 1);
      this.mode = mode;
      this.layoutManager = layoutManager;
   }

   /**
    * Mode 0 always starts at 0; other modes start at width only when isLayoutRtl() is true, else at 0.
    */
   public final int getStart() {
      CarouselLayoutManager manager = this.layoutManager;
      return this.mode == 0 ? 0 : (manager.isLayoutRtl() ? manager.width : 0);
   }
}
