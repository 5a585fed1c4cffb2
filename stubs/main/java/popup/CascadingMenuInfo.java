// Stand-in for AppCompat's CascadingMenuPopup.CascadingMenuInfo (MultiHandler; library piece).
package popup;

public class CascadingMenuInfo {
    public MenuBuilder menu;
}
