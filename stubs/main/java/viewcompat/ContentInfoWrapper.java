// Stand-in for AndroidX core's ContentInfoCompat.Compat (MultiHandler; library piece).
package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoWrapper {
    ClipData getClip();

    int getFlags();

    ContentInfo getWrapped();

    int getSource();
}
