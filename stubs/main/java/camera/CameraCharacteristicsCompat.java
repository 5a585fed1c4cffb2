// Stand-in for CameraX's CameraCharacteristicsCompat (MultiHandler; library piece).
package camera;

import android.hardware.camera2.CameraCharacteristics;

public class CameraCharacteristicsCompat {
    public Object get(CameraCharacteristics.Key key) {
        // This stub always returns null; CameraX returns the camera's value for the key.
        return null;
    }
}
