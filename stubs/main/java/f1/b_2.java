// Stand-in for datatransport's TransportContext (MultiHandler; library piece).
package f1;

public class b_2 {
}
