// Stand-in for the runnable that hands a Guava future result on (TaskRunnable kind 0; library piece).
package concurrent;

public final class QueuedTask implements Runnable {
    public QueuedTask(Object target, int kind, Object payload) {
    }

    @Override
    public void run() {
    }
}
