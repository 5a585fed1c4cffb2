/*
 * One tag and the value length in bytes that a list asks for.
 */
package card;

/**
 * An entry of a data object list (PDOL, CDOL, DDOL, log format): tag and length.
 */
public final class TagSpec {
    public int tag;
    public int length;
}
