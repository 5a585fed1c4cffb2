// Stand-in for AndroidX core's ContentInfoCompat API 31 helpers (MultiHandler; library piece).
package viewcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class ContentInfoApi31 {
    public static ContentInfo.Builder createBuilder(ClipData clip, int source) {
        // Gives null here, and the setters below ignore their arguments; AndroidX creates and
        // fills a real ContentInfo.Builder.
        return null;
    }

    public static void setFlags(ContentInfo.Builder builder, int flags) {
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri linkUri) {
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
    }
}
