// Stand-in for AndroidX core's ContentInfoCompat (MultiHandler; library piece).
package viewcompat;

public class ContentInfoCompat {
    /**
     * Ignores compat here; AndroidX keeps it as the data it wraps.
     */
    public ContentInfoCompat(ContentInfoWrapper compat) {
    }
}
