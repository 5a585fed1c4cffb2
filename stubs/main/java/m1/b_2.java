// Stand-in for datatransport's Provider (MultiHandler; library piece).
package m1;

public interface b_2 {
    Object get();
}
