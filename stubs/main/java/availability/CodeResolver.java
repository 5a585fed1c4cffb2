// Stand-in for Play services' GoogleApiAvailability (AppHelper kind 27, resolveCachedCode; library piece).
package availability;

import android.content.Context;

public final class CodeResolver {
    public static CodeResolver DEFAULT;

    public int resolve(Context context, int code) {
        throw new UnsupportedOperationException();
    }
}
