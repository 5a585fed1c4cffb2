// Stand-in for CameraX's CameraState (AppHelper kind 18; library piece).
package camerastate;

public final class StateValue {
    public StateValue(int type, Object error) {
    }
}
