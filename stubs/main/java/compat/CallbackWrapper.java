// Stand-in for AppCompat's SupportActionModeWrapper.CallbackWrapper (AppHelper action mode; library piece).
package compat;

import actionmode.ActionModeImpl;
import actionmode.SupportActionMode;

public final class CallbackWrapper {
    public Object callback;
    public Object menuMap;
    public Object context;

    public ActionModeImpl getActionModeWrapper(SupportActionMode mode) {
        throw new UnsupportedOperationException();
    }
}
