// Stand-in for datatransport's Clock (MultiHandler; library piece).
package r1;

public class g {
    public g(int kind) {
    }

    public long a() {
        return 0;
    }
}
