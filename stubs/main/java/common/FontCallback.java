// Stand-in for Material's TextAppearanceFontCallback (app.chip.listeners.FontCallbackAdapter; library piece).
package common;

import android.graphics.Typeface;

public abstract class FontCallback {
    public abstract void onFontRetrievalFailed(int reason);

    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);
}
