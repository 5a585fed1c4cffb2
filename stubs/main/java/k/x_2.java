// Stand-in for AppCompat's MenuPresenter.Callback (MultiHandler; library piece).
package k;

public interface x_2 {
    void b(l_2 menu, boolean allMenusAreClosing);

    boolean e(l_2 subMenu);
}
