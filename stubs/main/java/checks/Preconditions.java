// Stand-in for Play services' Preconditions (AppHelper.resolveCachedCode; library piece).
package checks;

public final class Preconditions {
    public static void checkNotNull(Object reference) {
    }
}
