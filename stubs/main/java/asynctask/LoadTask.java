// Stand-in for androidx.loader's AsyncTaskLoader.LoadTask (ipc.stub.CallbackHandler; library piece).
package asynctask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import loader.TaskLoader;

/**
 * Fields only; runs no background load.
 */
public final class LoadTask {
    public AtomicBoolean cancelled;
    public CountDownLatch done;
    public TaskLoader loader;
    public int status;
}
