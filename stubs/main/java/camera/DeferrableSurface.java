// Stand-in for CameraX's DeferrableSurface (MultiHandler; library piece).
package camera;

public class DeferrableSurface {
    /**
     * This stub does nothing; CameraX lowers the use count and throws when the count is already
     * zero.
     */
    public void decrementUseCount() {
    }
}
