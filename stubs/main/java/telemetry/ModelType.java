// Stand-in for ML Kit's model type enum (TaskRunnable kind 2; library piece).
package telemetry;

public enum ModelType {
    TYPE_THIN,
    TYPE_THICK
}
