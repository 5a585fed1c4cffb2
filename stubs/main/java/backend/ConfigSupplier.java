// Stand-in for datatransport's configuration provider (AppHelper.get; library piece).
package backend;

public interface ConfigSupplier {
    Object get();
}
