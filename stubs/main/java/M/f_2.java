// Stand-in for CameraX's Camera2ImplConfig.Builder (MultiHandler; library piece).
package M;

public class f_2 {
}
