// Stand-in for AppCompat's support ActionMode (AppHelper action mode; library piece).
package actionmode;

public final class SupportActionMode {
}
