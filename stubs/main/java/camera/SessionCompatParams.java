// Stand-in for the CameraX session parameter of the kind 28 constructor (MultiHandler; library piece).
package camera;

public class SessionCompatParams {
}
