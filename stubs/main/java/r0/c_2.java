// Stand-in for AndroidX core's ContentInfoCompat.BuilderCompat (MultiHandler; library piece).
package r0;

import android.net.Uri;
import android.os.Bundle;

public interface c_2 {
    f_2 g();

    void p(Bundle extras);

    void q(Uri linkUri);

    void y(int flags);
}
