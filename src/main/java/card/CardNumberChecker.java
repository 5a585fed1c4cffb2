/*
 * Tests a PAN string against one precompiled pattern; null gives false instead of throwing.
 */
package card;

import java.util.regex.Pattern;

/**
 * Recognises card numbers of the German girocard range (672...), which are shown grouped
 * 3-5-rest-1 and are not held to the Luhn check digit.
 */
public final class CardNumberChecker {
    /**
     * Matches the whole string: 672 plus 13 to 16 digits, so 16 to 19 digits in all; spaces make
     * it fail.
     */
    private static final Pattern GIROCARD = Pattern.compile("672\\d{13,16}");

    private CardNumberChecker() {
    }

    public static boolean isGirocardNumber(String pan) {
        return pan != null && GIROCARD.matcher(pan).matches();
    }
}
