// Stand-in for CameraX's Camera2ImplConfig.Builder (MultiHandler; library piece).
package camera;

public class Camera2ImplConfigBuilder {
}
