// Stand-in for the source argument of a library class (EmvCardReader(CardSource,int); library piece).
package input;

public final class CardSource {
}
