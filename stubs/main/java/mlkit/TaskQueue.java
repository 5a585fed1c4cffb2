// Stand-in for ML Kit's TaskQueue (TaskRunnable kind 4; library piece).
package mlkit;

public final class TaskQueue {
    public Object activeThread;

    public void scheduleNext() {
    }
}
