// Stand-in for the value source of a Play services API (AppHelper kind 21; library piece).
package values;

public interface ValueSource {
}
