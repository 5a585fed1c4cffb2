// Stand-in for CameraX's CameraCharacteristicsCompat (MultiHandler; library piece).
package s;

import android.hardware.camera2.CameraCharacteristics;

public class b_2 {
    public Object a(CameraCharacteristics.Key key) {
        return null;
    }
}
