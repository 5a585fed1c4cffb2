// Stand-in for CameraX's DeferrableSurface (MultiHandler; library piece).
package A;

public class U_2 {
    public void b() {
    }
}
