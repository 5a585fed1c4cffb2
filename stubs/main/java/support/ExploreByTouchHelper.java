// Stand-in for androidx.customview's ExploreByTouchHelper (app.chip.listeners.ChipAccessibilityHelper; library piece).
package support;

import android.view.View;

public abstract class ExploreByTouchHelper {
    public ExploreByTouchHelper(View host) {
    }
}
