// Stand-in for androidx.core's OnApplyWindowInsetsListener (ViewPaddingListener; library piece).
package viewcompat;

import android.view.View;

public interface OnApplyInsetsListener {
    InsetsResult onApplyWindowInsets(View view, InsetsResult insets);
}
