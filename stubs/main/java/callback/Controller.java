// Stand-in for the owner of a Guava future callback (TaskRunnable kind 0; library piece).
package callback;

import concurrent.PendingResult;

public final class Controller {
    public Host host;
    public PendingResult future;

    public static final class Host {
        public Object context;
    }
}
