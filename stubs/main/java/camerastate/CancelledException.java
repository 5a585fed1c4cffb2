// Stand-in for CameraX's OperationCanceledException (AppHelper.failFuture; library piece).
package camerastate;

public class CancelledException extends Exception {
}
