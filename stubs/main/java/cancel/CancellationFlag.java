// Stand-in for a cancellation token (TaskRunnable kind 8; library piece).
package cancel;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CancellationFlag {
    public AtomicBoolean cancelled;
}
