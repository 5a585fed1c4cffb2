// Stand-in for CameraX's TagBundle of a capture result (AppHelper.getTagBundle; library piece).
package camera;

public final class TagBundle {
}
