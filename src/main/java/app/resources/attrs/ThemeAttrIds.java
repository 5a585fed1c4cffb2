/*
 * Holds five static int arrays of attribute ids. Code that indexes into them depends on the
 * element order, so reordering an array changes which id each index names.
 */
package app.resources.attrs;

public abstract class ThemeAttrIds {
    public static final int[] inputAttrs = {16843173, 16843551, 16844359, 2130968629, 2130969244};
    public static final int[] textAttrs = {2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127};
    public static final int[] chipAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969119, 2130969128, 2130969129, 2130969130, 2130969898};
    public static final int[] compoundAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * Its first id is the same as the first entry of inputAttrs.
     */
    public static final int[] iconAttrs = {16843173, 16844052};
}
