// Stand-in for firebase-encoders' EncodingException (MultiHandler; library piece).
package H2;

public class b_2 extends RuntimeException {
}
