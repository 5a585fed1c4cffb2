// Stand-in for AppCompatDelegateImpl's action mode fade-out listener (AppHelper.closeActionMode; library piece).
package dialog;

public final class DismissAnimationListener {
    public DismissAnimationListener(int kind, Object target) {
    }
}
