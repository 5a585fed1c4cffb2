// Stand-in for ResourcesCompat.FontCallback (TaskRunnable kind 10; library piece).
package fonts;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontLoaded(Typeface typeface);
}
