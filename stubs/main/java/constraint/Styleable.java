// Stand-in for ConstraintLayout's styleable arrays (ViewPaddingListener; library piece).
package constraint;

public final class Styleable {
    public static int[] stateAttrs;
}
