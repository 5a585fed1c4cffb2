/*
 * Adapts a text-appearance font callback to one of two behaviours chosen by kind. Kind 0 ignores
 * every outcome. Any other kind treats the target as a Loader: a failure, or a retrieval that did
 * not resolve synchronously, sets its fallback flag and notifies the Callback its reference still
 * yields, if any.
 */
package app.chip.listeners;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;
import com.google.android.material.resources.TextAppearanceFontCallback;

import fonts.Callback;
import fonts.Loader;

public final class FontCallbackAdapter extends TextAppearanceFontCallback {
    /**
     * Any value other than 0 requires target to be a Loader, or both callbacks throw
     * ClassCastException on the cast.
     */
    public final int kind;
    public final Object target;

    public FontCallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreFailure(int reason) {}

    @Override
    public final void onFontRetrievalFailed(int reason) {
        switch (this.kind) {
            case 0:
                return;
            default:
                Loader loader = (Loader) this.target;
                loader.fallback = true;
                // The reference may yield null, and then the fallback flag stays set but nobody is
                // told.
                Callback callback = (Callback) loader.callbackRef.get();
                if (callback != null) {
                    callback.onFailed();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        switch (this.kind) {
            case 0:
                return;
            default:
                // For a Loader, only fontResolvedSynchronously false counts as a failure. Being true does nothing.
                if (!fontResolvedSynchronously) {
                    Loader loader = (Loader) this.target;
                    loader.fallback = true;
                    Callback callback = (Callback) loader.callbackRef.get();
                    if (callback != null) {
                        callback.onFailed();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
