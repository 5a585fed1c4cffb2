// Stand-in for CameraX's camera2 CaptureSessionRepository (MultiHandler; library piece).
package camera;

public class CaptureSessionRepository {
    public Object lock;
    public Object creatingSessions;

    public Object getSessionsInOrder() {
        return null;
    }
}
