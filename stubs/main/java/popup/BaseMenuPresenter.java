// Stand-in for AppCompat's BaseMenuPresenter (MultiHandler; library piece).
package popup;

public class BaseMenuPresenter {
    public MenuBuilder menu;
    public MenuPresenterCallback callback;
}
