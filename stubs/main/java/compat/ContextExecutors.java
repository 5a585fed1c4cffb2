// Stand-in for ContextCompat.getMainExecutor (TaskRunnable kind 0; library piece).
package compat;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextExecutors {
    public static Executor mainExecutor(Context context) {
        throw new UnsupportedOperationException();
    }
}
