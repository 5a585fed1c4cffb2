// Stand-in for datatransport's schema manager provider (MultiHandler; library piece).
package g1;

public class e_2 {
    public Object get() {
        return null;
    }
}
