/*
 * Delivers the outcome of background load tasks on this handler's looper when kind is 4. A message
 * with what 1 carries a TaskResult: a cancelled task is released from its loader, which then
 * starts its pending task, and any other task's first data value is passed to the loader's
 * completion dispatch. In both branches the task's latch is counted down, and then its status is
 * set to 3. Messages of other kinds go to the platform Handler behaviour.
 */
package ipc.stub;

import asynctask.LoadTask;
import asynctask.TaskResult;

import loader.TaskLoader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

/**
 * Handler whose behaviour is selected by {@code kind}; kind 4 delivers the outcome of background
 * load tasks.
 */
public class CallbackHandler extends Handler {
    /**
     * Fixed at construction; only 4 gets its own handling in handleMessage.
     */
    public final int kind;
    /**
     * The platform Handler offers each message to the callback first, and a callback that returns
     * true keeps the message from reaching handleMessage here.
     */
    public CallbackHandler(final Looper looper, final Callback callback, final int kind) {
        super(looper, callback); this.kind = kind;
    }
    public CallbackHandler(final Looper looper, final int kind) {
        super(looper); this.kind = kind;
        Looper.getMainLooper();
    }
    public CallbackHandler(final Looper looper, final int kind, boolean unused) {
        super(looper); this.kind = kind;
    }

    @Override
    public void handleMessage(final Message inputMessage) {
        switch (kind) {
            case 4:
                // For kind 4 every message must carry a TaskResult in obj, or the cast throws
                // ClassCastException.
                final TaskResult result = (TaskResult) inputMessage.obj;
                switch (inputMessage.what) {
                    case 1:
                        LoadTask task = result.task;
                        Object data = result.data[0];
                        if (task.cancelled.get()) {
                            // The latch is released in finally, so threads waiting on done wake
                            // even if executePendingTask throws.
                            CountDownLatch done = task.done;
                            try {
                                // A cancelled task is only cleared while it is still the one being cancelled.
                                TaskLoader loader = task.loader;
                                if (loader.cancellingTask == task) {
                                    SystemClock.uptimeMillis();
                                    loader.cancellingTask = null;
                                    loader.executePendingTask();
                                }
                            } finally {
                                done.countDown();
                            }
                        } else {
                            CountDownLatch done = task.done;
                            try {
                                task.loader.dispatchLoadComplete(task, data);
                            } finally {
                                done.countDown();
                            }
                        }
                        // Runs only after either branch completes normally; if one throws, the
                        // exception propagates after the countdown and status keeps its old value.
                        task.status = 3;
                        break;
                    case 2:
                        // For what 2 only the task reference is read; a null task throws
                        // NullPointerException here.
                        result.task.getClass();
                        break;
                }
                break;
            default:
                super.handleMessage(inputMessage);
        }
    }
}
