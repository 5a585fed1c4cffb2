// Stand-in for the key set view of a Guava multimap (TaskRunnable kind 2; library piece).
package telemetry;

import java.util.Iterator;
import java.util.Map;

public final class KeySetView implements Iterable<Object> {
    public KeySetView(EventMultimap multimap, Map map) {
    }

    @Override
    public Iterator<Object> iterator() {
        // Throws here, unlike Guava, whose key set iterates the map's keys.
        throw new UnsupportedOperationException();
    }
}
