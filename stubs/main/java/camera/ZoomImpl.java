// Stand-in for CameraX's camera2 ZoomControl.ZoomImpl (MultiHandler; library piece).
package camera;

import android.hardware.camera2.TotalCaptureResult;

public interface ZoomImpl {
    void onCaptureResult(TotalCaptureResult result);

    void addRequestOption(Camera2ImplConfigBuilder options);

    float getMinZoom();

    float getMaxZoom();

    void resetZoom();
}
