// Stand-in for AndroidX core's ContentInfoCompat API 31 helpers (MultiHandler; library piece).
package A1;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class a_2 {
    public static ContentInfo.Builder g(ClipData clip, int source) {
        return null;
    }

    public static void m(ContentInfo.Builder builder, int flags) {
    }

    public static void n(ContentInfo.Builder builder, Uri linkUri) {
    }

    public static void o(ContentInfo.Builder builder, Bundle extras) {
    }
}
