// Stand-in for CameraX's InitializationException (AppHelper kind 17; library piece).
package camerastate;

public class SetupException extends Exception {
}
