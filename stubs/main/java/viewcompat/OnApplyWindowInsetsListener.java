// Stand-in for androidx.core's OnApplyWindowInsetsListener (ViewPaddingListener; library piece).
package viewcompat;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
