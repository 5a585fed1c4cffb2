// Stand-in for CameraX's camera2 CaptureSessionRepository (MultiHandler; library piece).
package r;

public class V_2 {
    public Object M;
    public Object P;

    public Object h() {
        return null;
    }
}
