// Stand-in for javax.inject.Provider as datatransport uses it (app.transport.ConnectionHolder, TransportRuntime; library piece).
package inject;

public interface Provider {
    Object get();
}
