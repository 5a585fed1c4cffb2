// Stand-in for androidx.loader's AsyncTaskLoader (ipc.stub.CallbackHandler; library piece).
package loader;

import asynctask.LoadTask;

public final class TaskLoader {
    public LoadTask cancellingTask;

    public void executePendingTask() {
    }

    public void dispatchLoadComplete(LoadTask task, Object data) {
    }
}
