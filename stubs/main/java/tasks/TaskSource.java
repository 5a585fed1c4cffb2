// Stand-in for Play services' TaskCompletionSource / CancellationTokenSource (CardReadTask kind 0; library piece).
package tasks;

import com.google.android.gms.tasks.Task;

public final class TaskSource {
    public Task registration;

    public void cancel() {
    }
}
