// Stand-in for Material's AbsoluteCornerSize (app.button.ShapeCorners; library piece).
package shape;

public final class AbsoluteCornerSize {
    public AbsoluteCornerSize(float size) {
    }
}
