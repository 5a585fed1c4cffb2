// Stand-in for a value holder of Guava's MoreObjects.ToStringHelper (TaskRunnable.toString; library piece).
package common;

public final class ValueNode {
    public Object next;
    public Object value;

    public ValueNode(int kind, boolean unused) {
    }
}
