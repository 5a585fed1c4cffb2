// Stand-in for datatransport's WorkInitializer (app.transport.TransportRuntime; library piece).
package upload;

import java.util.concurrent.Executor;

public final class WorkInitializer {
    public Executor executor;
}
