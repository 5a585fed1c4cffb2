// Stand-in for datatransport's WorkInitializer (MultiHandler, app.transport.TransportRuntime; library piece).
package scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import java.util.concurrent.Executor;

public class WorkInitializer {
    public Object store;
    public WorkScheduler scheduler;
    public Executor executor;
}
