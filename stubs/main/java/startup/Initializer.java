// Stand-in for CameraX's one-time initialisation (AppHelper kind 17; library piece).
package startup;

public final class Initializer {
    public static void init() {
    }
}
