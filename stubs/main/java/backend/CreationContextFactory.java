// Stand-in for datatransport's CreationContextFactory of the backend registry (AppHelper.get; library piece).
package backend;

public final class CreationContextFactory {
}
