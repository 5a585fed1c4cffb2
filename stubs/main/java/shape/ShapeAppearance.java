// Stand-in for Material's ShapeAppearanceModel (app.button.MaterialButtonHelper; library piece).
package shape;

public final class ShapeAppearance {
}
