// Stand-in for the options of a Play services API (AppHelper kind 21; library piece).
package availability;

public final class Options {
}
