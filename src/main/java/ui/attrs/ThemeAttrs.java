/*
 * Exposes two public static int arrays of attribute identifiers, with no behaviour of their own.
 */
package ui.attrs;

public abstract class ThemeAttrs {
   public static final int[] carouselAttrs = new int[]{2130969243, 2130969688};
   public static final int[] styleableAttrs = new int[]{16842931, 2130969256, 2130969257, 2130969258, 2130969307, 2130969317, 2130969318};
}
