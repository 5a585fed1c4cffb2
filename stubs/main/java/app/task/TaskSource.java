// Stand-in for Play services' TaskCompletionSource / CancellationTokenSource (CardReadTask kind 0; library piece).
package app.task;

import tasks.Registration;

public final class TaskSource {
    public Registration registration;

    public void cancel() {
    }
}
