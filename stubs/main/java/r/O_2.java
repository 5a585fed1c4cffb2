// Stand-in for CameraX's camera2 CaptureSession (MultiHandler; library piece).
package r;

public class O_2 {
    public Object a;
    public Opener d_2;
    public int i;

    public void d() {
    }

    public static class Opener {
        public void q() {
        }
    }
}
