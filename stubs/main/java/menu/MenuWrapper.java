// Stand-in for AppCompat's MenuWrapperICS (AppHelper.prepareActionMode; library piece).
package menu;

import android.content.Context;

public final class MenuWrapper extends androidx.appcompat.view.menu.MenuBuilder {
    public MenuWrapper(Context context, MenuBuilder menu) {
        super(context);
    }
}
