/*
 * Turns layout suppression on or off for a ViewGroup through ViewGroupApi. From API 29 it calls
 * directly; below that it tries the call until a NoSuchMethodError clears the flag, after which
 * calls do nothing.
 */
package viewcompat;

import android.os.Build;
import android.view.ViewGroup;

public abstract class ViewGroupSuppressor {
    // cleared once the call turns out to be missing on older platforms
    public static boolean reflectionAvailable = true;

    public static void setSuppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewcompat.ViewGroupApi.suppressLayout(viewGroup, suppress);
        } else if (reflectionAvailable) {
            try {
                viewcompat.ViewGroupApi.suppressLayout(viewGroup, suppress);
            } catch (NoSuchMethodError e) {
                reflectionAvailable = false;
            }
        }
    }
}
