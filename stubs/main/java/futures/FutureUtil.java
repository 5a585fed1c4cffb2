// Stand-in for Guava's Futures.getDone (TaskRunnable kind 0; library piece).
package futures;

import concurrent.PendingResult;

import java.util.concurrent.ExecutionException;

public final class FutureUtil {
    public static Object getDone(PendingResult future) throws ExecutionException {
        // Always throws here, unlike Guava, whose getDone returns the done future's value.
        throw new UnsupportedOperationException();
    }
}
