// Stand-in for datatransport's WorkInitializer (MultiHandler; library piece).
package scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public class WorkInitializer {
    public Object store;
    public WorkScheduler scheduler;
}
