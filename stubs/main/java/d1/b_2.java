// Stand-in for datatransport's CCT backend (MultiHandler; library piece).
package d1;

public class b_2 {
    public A.v0_2 a;
    public int g_2;
}
