// Stand-in for CameraX's camera2 SynchronizedCaptureSessionBaseImpl (MultiHandler; library piece).
package r;

import java.util.List;

public class c0_2 {
    public Object a;
    public List j;
    public Closer t;
    public V_2 b;

    public static class Closer {
        public void j() {
        }
    }
}
