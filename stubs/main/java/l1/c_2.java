// Stand-in for datatransport's EventStore (MultiHandler; library piece).
package l1;

public interface c_2 {
}
