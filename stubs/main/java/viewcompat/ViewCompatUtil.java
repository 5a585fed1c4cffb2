// Stand-in for androidx.core's ViewCompat.requestApplyInsets (AppHelper action mode; library piece).
package viewcompat;

import android.view.View;

public final class ViewCompatUtil {
    public static void requestApplyInsets(View view) {
    }
}
