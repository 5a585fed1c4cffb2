// Stand-in for CameraX's CameraState (AppHelper kind 18; library piece).
package camerastate;

public final class CameraState {
    public CameraState(int type, Object error) {
    }
}
