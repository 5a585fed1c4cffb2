// Stand-in for the hover runnable of AppCompat's CascadingMenuPopup (MultiHandler; library piece).
package popup;

import androidx.appcompat.view.menu.MenuItemImpl;

import app.button.MultiHandler;

public final class SubMenuHoverRunnable implements Runnable {
    public SubMenuHoverRunnable(MultiHandler handler, CascadingMenuInfo next, MenuItemImpl item, MenuBuilder menu) {
    }

    @Override
    public void run() {
    }
}
