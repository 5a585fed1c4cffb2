// Stand-in for datatransport's WorkInitializer (app.transport.TransportRuntime; library piece).
package upload;

import java.util.concurrent.Executor;

public final class Dependencies {
    public Executor executor;
}
