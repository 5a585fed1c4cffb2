// Stand-in for Guava's MoreObjects.ToStringHelper (TaskRunnable.toString; library piece).
package data;

public final class DataHolder {
    public Object extra;

    public DataHolder(String className) {
    }
}
