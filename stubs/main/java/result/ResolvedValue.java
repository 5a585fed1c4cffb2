// Stand-in for the value of a completed Guava future (TaskRunnable kind 0; library piece).
package result;

public final class ResolvedValue {
}
