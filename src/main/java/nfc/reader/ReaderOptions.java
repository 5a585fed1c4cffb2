/*
 * Plain mutable holder for an offset, a size and two flags.
 */
package nfc.reader;

public final class ReaderOptions {

    public int offsetX;
    public int width;
    public int height;
    public boolean locked;
    public boolean enabled;

    public int offsetY;
}
