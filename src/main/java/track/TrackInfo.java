package track;

/**
 * The data a card gave for the GET DATA requests of a scheme without further detail.
 */
public final class TrackInfo {
}
