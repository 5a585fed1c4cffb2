// Stand-in for datatransport's Scheduler (app.transport.TransportRuntime; library piece).
package scheduling;

public interface Scheduler {
}
