// Stand-in for AppCompat's internal MenuBuilder (AppHelper.prepareActionMode; library piece).
package menu;

public final class MenuBuilder {
}
