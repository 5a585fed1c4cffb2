// Stand-in for a Play services listener holder (AppHelper.removeListener; library piece).
package listeners;

public interface ListenerSet {
    void removeListener(Registration registration);
}
