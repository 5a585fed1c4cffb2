// Stand-in for ML Kit's task result listener (CardReadTask kind 0; library piece).
package mlkit;

public final class TaskResultListener<T> {
    public Target target;

    public void deliver(Object result) {
    }

    public interface Target {
        void fail(Exception e);
    }
}
