// Stand-in for ViewGroup.suppressLayout access of androidx.transition (viewcompat.ViewGroupSuppressor; library piece).
package viewcompat;

import android.view.ViewGroup;

public final class ViewGroupApi {
    /**
     * Does nothing here; the platform call suppresses or resumes layout.
     */
    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
    }
}
