// Stand-in for the random-access wrapped value list of a Guava multimap (TaskRunnable kind 2; library piece).
package telemetry;

import java.util.List;

public final class RandomAccessValueList extends ValueList {
    public RandomAccessValueList(EventMultimap multimap, Object key, List values, Object ancestor) {
        super(multimap, key, values, ancestor);
    }
}
