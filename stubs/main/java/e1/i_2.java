// Stand-in for datatransport's CCT batched log request (MultiHandler; library piece).
package e1;

public class i_2 {
}
