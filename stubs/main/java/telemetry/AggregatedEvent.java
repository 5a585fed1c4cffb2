// Stand-in for ML Kit's aggregated detection event proto (TaskRunnable kind 2; library piece).
package telemetry;

public final class AggregatedEvent {
    public int count;
    public DetectionKey key;
    public LatencyStats latencyStats;
}
