// Stand-in for Play services' GoogleApiAvailability (AppHelper kind 27, resolveCachedCode; library piece).
package availability;

import android.content.Context;

public final class GoogleApiAvailability {
    public static GoogleApiAvailability DEFAULT;

    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        throw new UnsupportedOperationException();
    }
}
