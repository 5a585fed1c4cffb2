// Stand-in for a Firebase components provider (TaskRunnable kind 1; library piece).
package provider;

public interface ValueSource {
}
