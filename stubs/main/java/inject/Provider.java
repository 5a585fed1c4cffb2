// Stand-in for javax.inject.Provider as datatransport uses it (app.transport.TransportRuntimeComponent, TransportRuntime; library piece).
package inject;

public interface Provider {
    Object get();
}
