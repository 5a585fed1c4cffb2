// Stand-in for Material's Shapeable (app.button.MaterialButtonHelper; library piece).
package shape;

public interface Shapeable {
    void setShapeAppearanceModel(ShapeAppearance shapeAppearance);
}
