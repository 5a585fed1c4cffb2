// Stand-in for AppCompat's MenuItemImpl (MultiHandler; library piece).
package k;

public class n_2 {
}
