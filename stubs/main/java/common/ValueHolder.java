// Stand-in for a value holder of Guava's MoreObjects.ToStringHelper (TaskRunnable.toString; library piece).
package common;

public final class ValueHolder {
    public Object next;
    public Object value;

    public ValueHolder(int kind, boolean unused) {
    }
}
