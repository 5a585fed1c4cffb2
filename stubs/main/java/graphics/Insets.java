// Stand-in for androidx.core's Insets (ViewPaddingListener, AppHelper.toString; library piece).
package graphics;

public final class Insets {
    public int top;
}
