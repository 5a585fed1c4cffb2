// Stand-in for an option array element of a library class (EmvCardReader(int,ReaderOption[]); library piece).
package options;

public final class ReaderOption {
}
