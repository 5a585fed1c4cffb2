// Stand-in for a Material color blending helper (app.carousel.CarouselDecoration; library piece).
package color;

public final class ColorBlend {
    public static int blend(int color, float ratio, int overlay) {
        throw new UnsupportedOperationException();
    }
}
