// Stand-in for the key of ML Kit's aggregated detection events (TaskRunnable kind 2; library piece).
package telemetry;

public final class DetectionKey {
}
