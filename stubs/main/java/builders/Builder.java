// Stand-in for datatransport's TransportRuntimeComponent builder (app.transport.TransportRuntime; library piece).
package builders;

import android.content.Context;

import app.transport.TransportRuntimeComponent;

public final class Builder {
    public Context context;

    public TransportRuntimeComponent build() {
        throw new UnsupportedOperationException();
    }
}
