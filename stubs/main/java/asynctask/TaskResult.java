// Stand-in for the loader AsyncTask result of androidx.loader (ipc.stub.CallbackHandler; library piece).
package asynctask;

public final class TaskResult {
    public LoadTask task;
    public Object[] data;
}
