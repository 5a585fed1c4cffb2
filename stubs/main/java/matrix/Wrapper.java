// Stand-in for a matrix wrapper (AppHelper kind 1; library piece).
package matrix;

public final class Wrapper {
}
