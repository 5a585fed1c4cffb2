// Stand-in for CameraX's CameraCaptureMetaData.AwbState (AppHelper.getAwbState; library piece).
package camera;

public enum AwbState {
    UNKNOWN,
    INACTIVE,
    METERING,
    CONVERGED,
    LOCKED
}
