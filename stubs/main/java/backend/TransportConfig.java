// Stand-in for datatransport's backend configuration (AppHelper.get; library piece).
package backend;

public final class TransportConfig {
}
