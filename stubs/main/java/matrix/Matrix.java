// Stand-in for a 3x3 matrix (AppHelper.toString kind 1; library piece).
package matrix;

public final class Matrix {
    public float[] data;
}
