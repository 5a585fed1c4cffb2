// Stand-in for CameraX's OperationCanceledException (AppHelper.onFailure; library piece).
package camerastate;

public class CancelledException extends Exception {
}
