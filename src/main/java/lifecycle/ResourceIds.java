/*
 * The array is empty, so a loop over ids does nothing.
 */
package lifecycle;

/**
 * Resource ids read by CardApplication when it starts.
 */
public final class ResourceIds {
    public static final int[] ids = new int[0];
}
