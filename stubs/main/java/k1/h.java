// Stand-in for datatransport's WorkInitializer (MultiHandler; library piece).
package k1;

public class h {
    public Object b;
    public Scheduler c;

    public static class Scheduler {
        public void a(f1.b_2 transportContext, int attemptNumber, boolean force) {
        }
    }
}
