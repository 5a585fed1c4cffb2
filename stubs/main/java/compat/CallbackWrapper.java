// Stand-in for AppCompat's SupportActionModeWrapper.CallbackWrapper (AppHelper action mode; library piece).
package compat;

import actionmode.SupportActionMode;

import androidx.appcompat.view.SupportActionModeWrapper;

public final class CallbackWrapper {
    public Object callback;
    public Object menuMap;
    public Object context;

    public SupportActionModeWrapper getActionModeWrapper(SupportActionMode mode) {
        // This stub throws; AppCompat returns a cached or new SupportActionModeWrapper for the
        // mode.
        throw new UnsupportedOperationException();
    }
}
