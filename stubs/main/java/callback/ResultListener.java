// Stand-in for datatransport's Provider (AppHelper.get; library piece).
package callback;

public interface ResultListener {
    Object get();
}
