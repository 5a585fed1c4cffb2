// Stand-in for androidx.core's WindowInsetsCompat (ViewPaddingListener; library piece).
package viewcompat;

public final class WindowInsetsCompat {
    public WindowInsetsCompatImpl impl;
}
