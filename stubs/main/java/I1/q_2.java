// Stand-in for CameraX's Logger (MultiHandler; library piece).
package I1;

public final class q_2 {
    public static void f(String tag, String message, Throwable th) {
    }
}
