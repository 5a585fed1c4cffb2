// Stand-in for CameraX's Logger (MultiHandler, AppHelper capture result methods; library piece).
package camera;

public final class Logger {
    /**
     * This stub discards the message; CameraX's Logger writes it to Logcat.
     */
    public static void warn(String tag, String message) {
    }

    public static void error(String tag, String message, Throwable th) {
    }
}
