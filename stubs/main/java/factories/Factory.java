// Stand-in for a datatransport dagger factory (app.transport.TransportRuntimeComponent; library piece).
package factories;

public final class Factory {
}
