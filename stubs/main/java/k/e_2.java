// Stand-in for AppCompat's CascadingMenuPopup.CascadingMenuInfo (MultiHandler; library piece).
package k;

public class e_2 {
    public l_2 b;
}
