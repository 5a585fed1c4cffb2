// Stand-in for the builders of ML Kit's telemetry protos (TaskRunnable kind 2; library piece).
package telemetry;

public final class ProtoBuilder {
    public Object average;
    public Object max;
    public Object p75;
    public Object median;
    public Object p25;
    public Object min;
}
