// Stand-in for Material's CornerSize (app.button.ShapeCorners; library piece).
package shape;

public interface CornerSize {
}
