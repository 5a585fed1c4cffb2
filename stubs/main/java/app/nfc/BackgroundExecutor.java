// Stand-in for ML Kit's background executor (TaskRunnable kind 2; library piece).
package app.nfc;

import java.util.concurrent.Executor;

public final class BackgroundExecutor {
    public static Executor INSTANCE;
}
