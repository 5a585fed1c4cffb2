// Stand-in for datatransport's backend registry (AppHelper.get; library piece).
package backend;

import android.content.Context;

public final class TransportBackend {
    public TransportBackend(Context context, TransportConfig config) {
    }
}
