// Stand-in for the Guava multimap of ML Kit's aggregated telemetry (TaskRunnable kind 2; library piece).
package telemetry;

import java.util.Map;

public final class EventMultimap {
    public KeySetView keySet;
    public Map map;
}
