// Stand-in for datatransport's application context provider (AppHelper.get; library piece).
package appcontext;

public final class ContextSource {
    public Object context;
}
