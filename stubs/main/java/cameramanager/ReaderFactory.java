// Stand-in for CameraX's CameraManagerCompat (AppHelper kind 17; library piece).
package cameramanager;

import android.content.Context;

public class ReaderFactory {
    public static ReaderFactory create(Context context) {
        throw new UnsupportedOperationException();
    }
}
