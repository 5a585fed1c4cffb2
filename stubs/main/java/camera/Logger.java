// Stand-in for CameraX's Logger (MultiHandler; library piece).
package camera;

public final class Logger {
    public static void error(String tag, String message, Throwable th) {
    }
}
