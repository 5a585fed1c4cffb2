// Stand-in for ML Kit's telemetry event payload (TaskRunnable kind 2; library piece).
package telemetry;

public final class EventPayload {
    public EventPayload(AggregatedEvent event) {
    }
}
