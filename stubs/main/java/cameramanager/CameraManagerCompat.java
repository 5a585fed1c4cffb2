// Stand-in for CameraX's CameraManagerCompat (AppHelper kind 17; library piece).
package cameramanager;

import android.content.Context;

public class CameraManagerCompat {
    public static CameraManagerCompat from(Context context) {
        // This stub throws; CameraX returns a compat wrapper around the context's camera manager.
        throw new UnsupportedOperationException();
    }
}
