// Stand-in for AppCompat's MenuItemHoverListener (MultiHandler; library piece).
package popup;

public interface MenuItemHoverListener {
    void onItemHoverEnter(MenuBuilder menu, MenuItemImpl item);

    void onItemHoverExit(MenuBuilder menu, MenuItemImpl item);
}
