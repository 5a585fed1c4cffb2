// Stand-in for datatransport's CCT backend HTTP request (MultiHandler; library piece).
package B0;

public class b_2 {
    public Object M;
    public Object N;
    public Object O;
}
