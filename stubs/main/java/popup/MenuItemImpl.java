// Stand-in for AppCompat's MenuItemImpl (MultiHandler; library piece).
package popup;

public class MenuItemImpl {
}
