// Stand-in for an option array element of a library class (EmvCardReader(int,LibraryOption[]); library piece).
package options;

public final class LibraryOption {
}
