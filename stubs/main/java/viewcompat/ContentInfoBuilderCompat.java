// Stand-in for AndroidX core's ContentInfoCompat.BuilderCompat (MultiHandler; library piece).
package viewcompat;

import android.net.Uri;
import android.os.Bundle;

public interface ContentInfoBuilderCompat {
    ContentInfoCompat build();

    void setExtras(Bundle extras);

    void setLinkUri(Uri linkUri);

    void setFlags(int flags);
}
