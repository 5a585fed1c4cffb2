// Stand-in for CameraX's camera2 ZoomControl.ZoomImpl (MultiHandler; library piece).
package r;

import android.hardware.camera2.TotalCaptureResult;

public interface g0_2 {
    void c(TotalCaptureResult result);

    void f(M.f_2 options);

    float s();

    float v();

    void w();
}
