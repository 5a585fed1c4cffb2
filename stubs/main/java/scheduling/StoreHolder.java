// Stand-in for datatransport's scheduler holding the event store (AppHelper.runQuery; library piece).
package scheduling;

public final class StoreHolder {
    public Object store;
}
