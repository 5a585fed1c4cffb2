// Stand-in for AppCompat's MenuBuilder (MultiHandler; library piece).
package popup;

public class MenuBuilder {
    /**
     * Null here, unlike AppCompat's MenuBuilder, which returns itself.
     */
    public MenuBuilder getRootMenu() {
        return null;
    }

    public void close(boolean allMenusAreClosing) {
    }
}
