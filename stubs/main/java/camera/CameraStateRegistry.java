// Stand-in for CameraX's CameraStateRegistry (AppHelper kind 18; library piece).
package camera;

public final class CameraStateRegistry {
}
