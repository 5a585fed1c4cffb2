// Stand-in for androidx.core's AccessibilityViewCommand (EmvCardReader.onClick; library piece).
package ui;

import android.view.View;

public interface ViewClickHandler {
    boolean onClick(View view);
}
