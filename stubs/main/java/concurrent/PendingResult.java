// Stand-in for Guava's ListenableFuture (TaskRunnable kind 0; library piece).
package concurrent;

import java.util.concurrent.Executor;

public interface PendingResult {
    void addListener(Runnable listener, Executor executor);
}
