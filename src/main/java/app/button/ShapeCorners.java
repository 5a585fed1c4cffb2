/*
 * Immutable group of four corner sizes, with ZERO shared as the zero-size corner.
 */
package app.button;

public final class ShapeCorners {
    public static final shape.AbsoluteCornerSize ZERO = new shape.AbsoluteCornerSize(0f);
    public final shape.CornerSize topLeft;
    public final shape.CornerSize topRight;
    public final shape.CornerSize bottomRight;
    public final shape.CornerSize bottomLeft;

    /**
     * The parameters come in the order top-left, bottom-left, top-right, bottom-right, which
     * differs from the field order, so callers must pass them in this order.
     */
    public ShapeCorners(shape.CornerSize topLeft, shape.CornerSize bottomLeft, shape.CornerSize topRight, shape.CornerSize bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}
