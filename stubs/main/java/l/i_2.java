// Stand-in for AppCompat's BaseMenuPresenter (MultiHandler; library piece).
package l;

public class i_2 {
    public k.l_2 N;
    public k.x_2 P;
}
