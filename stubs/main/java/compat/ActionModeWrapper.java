// Stand-in for AppCompat's SupportActionModeWrapper.CallbackWrapper (AppHelper action mode; library piece).
package compat;

import actionmode.ActionModeImpl;
import actionmode.SupportActionMode;

public final class ActionModeWrapper {
    public Object callback;
    public Object menuMap;
    public Object context;

    public ActionModeImpl wrap(SupportActionMode mode) {
        throw new UnsupportedOperationException();
    }
}
