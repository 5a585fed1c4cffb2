// Stand-in for the callback a Firebase components deferred provider holds (TaskRunnable kind 1; library piece).
package inject;

import provider.ValueSource;

public interface PendingCallback {
    void handle(ValueSource source);
}
