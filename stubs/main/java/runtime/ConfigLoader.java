// Stand-in for CameraX's camera characteristics loader (AppHelper kind 17; library piece).
package runtime;

import android.content.Context;

import cameramanager.CameraManagerCompat;

import pooling.Pool;

public final class ConfigLoader {
    public ConfigLoader(Context context, String cameraId, CameraManagerCompat cameraManager, Pool pool) {
    }
}
