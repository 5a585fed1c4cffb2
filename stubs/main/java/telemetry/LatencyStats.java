// Stand-in for ML Kit's latency statistics proto (TaskRunnable kind 2; library piece).
package telemetry;

import stats.ParamCollector;

public final class LatencyStats {
    public LatencyStats(ParamCollector builder) {
    }
}
