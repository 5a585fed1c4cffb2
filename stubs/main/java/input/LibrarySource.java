// Stand-in for the source argument of a library class (EmvCardReader(LibrarySource,int); library piece).
package input;

public final class LibrarySource {
}
