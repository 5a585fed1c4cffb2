// Stand-in for ML Kit's serial executor (TaskRunnable kind 4; library piece).
package app.nfc;

public final class SerialExecutor {
    public Object activeThread;

    public void scheduleNext() {
    }
}
