// Stand-in for ML Kit's telemetry log event (TaskRunnable kind 2; library piece).
package logging;

import stats.ParamCollector;

public final class LogEvent {
    public LogEvent(ParamCollector builder, int flags) {
    }
}
