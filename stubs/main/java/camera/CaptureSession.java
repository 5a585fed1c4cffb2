// Stand-in for CameraX's camera2 CaptureSession (MultiHandler; library piece).
package camera;

public class CaptureSession {
    public Object a;
    public Opener opener;
    public int i;

    public void d() {
    }

    public static class Opener {
        public void stop() {
        }
    }
}
