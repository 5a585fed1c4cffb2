// Stand-in for CameraX's CameraCaptureResult (AppHelper capture result methods; library piece).
package camera;

import android.hardware.camera2.CaptureResult;

public interface CameraCaptureResult {
    TagBundle getTagBundle();

    long getTimestamp();

    AwbState getAwbState();

    CaptureResult getCaptureResult();

    AfState getAfState();

    AeState getAeState();
}
