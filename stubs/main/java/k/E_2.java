// Stand-in for AppCompat's SubMenuBuilder (MultiHandler; library piece).
package k;

public class E_2 extends l_2 {
    public l_2 z;
    public Object A_3;
}
