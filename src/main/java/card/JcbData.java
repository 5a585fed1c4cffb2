package card;

/**
 * The data a JCB card gave for its GET DATA requests (readJcbData), kept without further detail.
 */
public final class JcbData {
}
