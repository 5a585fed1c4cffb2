// Stand-in for Guava's MoreObjects.ToStringHelper (TaskRunnable.toString; library piece).
package data;

public final class ToStringHelper {
    public Object extra;

    public ToStringHelper(String className) {
    }
}
