// Stand-in for datatransport's DefaultScheduler (app.transport.EventSender; library piece).
package transport;

import java.util.concurrent.Executor;

public final class DefaultScheduler implements scheduling.Scheduler {
    public Executor executor;
}
