// Stand-in for a two-value holder of library code (AppHelper.queryEvents/cancelTask; library piece).
package holder;

public final class Holder {
    public Object first;
    public Object second;

    public Holder(Object store, Object events, Object transportContext, int kind, boolean unused) {
    }
}
