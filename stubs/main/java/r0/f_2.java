// Stand-in for AndroidX core's ContentInfoCompat (MultiHandler; library piece).
package r0;

public class f_2 {
    public f_2(e_2 compat) {
    }
}
