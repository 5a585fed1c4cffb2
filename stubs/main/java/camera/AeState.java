// Stand-in for CameraX's CameraCaptureMetaData.AeState (AppHelper.getAeState; library piece).
package camera;

public enum AeState {
    UNKNOWN,
    INACTIVE,
    SEARCHING,
    FLASH_REQUIRED,
    CONVERGED,
    LOCKED
}
