// Stand-in for datatransport's Logging (MultiHandler; library piece).
package H1;

public final class E2_2 {
    public static void a(String tag, String message, Object arg) {
    }
}
