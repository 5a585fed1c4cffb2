// Stand-in for CameraX's camera2 CaptureSession state helpers (MultiHandler; library piece).
package r;

public final class u_2 {
    public static int e(int state) {
        return 0;
    }

    public static String g(int state) {
        return null;
    }
}
