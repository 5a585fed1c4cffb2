// Stand-in for a library's Preconditions (EmvCardReader(LibrarySource,int); library piece).
package util;

public final class Preconditions {
    /**
     * A null reference passes here without an exception; a library checkNotNull throws
     * NullPointerException on null.
     */
    public static void checkNotNull(Object reference) {
    }
}
