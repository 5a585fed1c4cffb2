// Stand-in for AppCompat's MenuPresenter.Callback (MultiHandler; library piece).
package popup;

public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder subMenu);
}
