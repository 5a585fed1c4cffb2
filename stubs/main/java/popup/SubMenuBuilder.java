// Stand-in for AppCompat's SubMenuBuilder (MultiHandler; library piece).
package popup;

public class SubMenuBuilder extends MenuBuilder {
    public MenuBuilder parentMenu;
    public Object item;
}
