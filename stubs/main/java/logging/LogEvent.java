// Stand-in for ML Kit's telemetry log event (TaskRunnable kind 2; library piece).
package logging;

import telemetry.ProtoBuilder;

public final class LogEvent {
    public LogEvent(ProtoBuilder builder, int flags) {
    }
}
