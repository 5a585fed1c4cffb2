// Stand-in for datatransport's Clock (MultiHandler; library piece).
package clock;

public class KindClock {
    public KindClock(int kind) {
    }

    /**
     * This stub always returns 0; datatransport's clocks return the current wall or uptime
     * milliseconds.
     */
    public long getTime() {
        return 0;
    }
}
