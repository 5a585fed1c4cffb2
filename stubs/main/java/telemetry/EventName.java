// Stand-in for ML Kit's telemetry event names (TaskRunnable; library piece).
package telemetry;

public enum EventName {
    UNKNOWN_EVENT,
    AGGREGATED_ON_DEVICE_TEXT_DETECTION
}
