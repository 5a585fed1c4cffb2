// Stand-in for WindowInsetsCompat.Impl of androidx.core (ViewPaddingListener; library piece).
package viewcompat;

import androidx.core.graphics.Insets;

public final class WindowInsetsCompatImpl {
    public Insets getInsets(int typeMask) {
        // Throws here; androidx returns the insets for typeMask.
        throw new UnsupportedOperationException();
    }
}
