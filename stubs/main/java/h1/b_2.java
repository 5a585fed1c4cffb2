// Stand-in for datatransport's SynchronizationGuard.CriticalSection (MultiHandler; library piece).
package h1;

public interface b_2 {
    Object t();
}
