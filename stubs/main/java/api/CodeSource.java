// Stand-in for a Play services client whose minimum version code is asked (AppHelper.resolveCachedCode; library piece).
package api;

public interface CodeSource {
    int getCode();
}
