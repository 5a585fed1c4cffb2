// Stand-in for the CameraX handler passed to the kind 24 constructor (MultiHandler; library piece).
package camera;

public class CameraHandler {
}
