// Stand-in for AndroidX core's ContentInfoCompat.Compat (MultiHandler; library piece).
package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoWrapper {
    ClipData a();

    int i();

    ContentInfo getWrapped();

    int getSource();
}
