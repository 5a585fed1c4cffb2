// Stand-in for CameraX's camera thread pool (AppHelper kind 17; library piece).
package pooling;

public final class Pool {
    public Pool(int size) {
    }
}
