// Stand-in for ML Kit's task completion source (TaskRunnable kind 3; library piece).
package tasks;

public final class ListenerKey {
    public Registration registration;

    public void complete(Object result) {
    }
}
