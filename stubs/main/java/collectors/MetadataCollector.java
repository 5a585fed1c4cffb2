// Stand-in for the metadata row reader of datatransport's event store (AppHelper.queryEvents; library piece).
package collectors;

import java.util.HashMap;

public final class MetadataCollector {
    public MetadataCollector(HashMap metadata) {
    }
}
