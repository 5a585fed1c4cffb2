// Stand-in for a datatransport dagger factory (app.transport.ConnectionHolder; library piece).
package factories;

public final class Factory {
}
