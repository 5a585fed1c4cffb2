// Stand-in for ML Kit's latency statistics proto (TaskRunnable kind 2; library piece).
package telemetry;

public final class LatencyStats {
    public LatencyStats(ProtoBuilder builder) {
    }
}
