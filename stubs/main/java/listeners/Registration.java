// Stand-in for a Play services listener registration (AppHelper.removeListener; library piece).
package listeners;

public final class Registration {
}
