// Stand-in for CameraX's tag bundle of a capture result (AppHelper.getCallbackHolder; library piece).
package camera;

public final class CameraInfoHolder {
}
