// Stand-in for datatransport's WorkInitializer (MultiHandler; library piece).
package k1;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

public class h {
    public Object b;
    public WorkScheduler c;
}
