// Stand-in for CameraX's camera state registry (AppHelper kind 18; library piece).
package camera;

public final class ScopeHolder {
}
