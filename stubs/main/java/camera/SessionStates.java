// Stand-in for CameraX's camera2 CaptureSession state helpers (MultiHandler; library piece).
package camera;

public final class SessionStates {
    public static int e(int state) {
        return 0;
    }

    public static String name(int state) {
        return null;
    }
}
