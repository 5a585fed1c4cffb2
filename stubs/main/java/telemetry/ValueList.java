// Stand-in for the wrapped value list of a Guava multimap (TaskRunnable kind 2; library piece).
package telemetry;

import java.util.ArrayList;
import java.util.List;

public class ValueList extends ArrayList<Object> {
    /**
     * The arguments are ignored here, so the list stays empty, while Guava's wrapped list views
     * the given values.
     */
    public ValueList(EventMultimap multimap, Object key, List values, Object ancestor) {
    }
}
