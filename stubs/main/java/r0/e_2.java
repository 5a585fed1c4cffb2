// Stand-in for AndroidX core's ContentInfoCompat.Compat (MultiHandler; library piece).
package r0;

import android.content.ClipData;
import android.view.ContentInfo;

public interface e_2 {
    ClipData a();

    int i();

    ContentInfo l();

    int r();
}
