// Stand-in for AppCompat's MenuBuilder (MultiHandler; library piece).
package k;

public class l_2 {
    public l_2 k() {
        return null;
    }

    public void c(boolean allMenusAreClosing) {
    }
}
