// Stand-in for ML Kit's telemetry logger (TaskRunnable kind 2; library piece).
package telemetry;

import java.util.ArrayList;
import java.util.HashMap;

public final class EventLogger {
    public HashMap aggregatedEvents;

    public static long percentile(ArrayList samples, double percent) {
        throw new UnsupportedOperationException();
    }

    public String identifier() {
        throw new UnsupportedOperationException();
    }
}
