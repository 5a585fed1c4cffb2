// Stand-in for CameraX's camera2 SynchronizedCaptureSessionBaseImpl (MultiHandler; library piece).
package camera;

import java.util.List;

public class SynchronizedCaptureSession {
    public Object a;
    public List heldSurfaces;
    public Closer closer;
    public CaptureSessionRepository repository;

    public static class Closer {
        public void finishClose() {
        }
    }
}
