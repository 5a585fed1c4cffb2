// Stand-in for AppCompat's SupportActionModeWrapper (AppHelper action mode; library piece).
package actionmode;

import android.view.ActionMode;

public abstract class ActionModeImpl extends ActionMode {
}
