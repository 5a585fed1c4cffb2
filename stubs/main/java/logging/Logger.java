// Stand-in for CameraX's Logger (AppHelper capture result methods; library piece).
package logging;

public final class Logger {
    public static void warn(String tag, String message) {
    }
}
