// Stand-in for AppCompat's MenuItemHoverListener (MultiHandler; library piece).
package l;

public interface C0_2 {
    void d(k.l_2 menu, k.n_2 item);

    void x(k.l_2 menu, k.n_2 item);
}
