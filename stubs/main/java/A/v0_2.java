// Stand-in for the data encoder holder of datatransport's CCT backend (MultiHandler; library piece).
package A;

public class v0_2 {
    public Object M;
}
