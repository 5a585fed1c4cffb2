// Stand-in for AppCompat's CascadingMenuPopup (MultiHandler; library piece).
package k;

import android.os.Handler;

import java.util.ArrayList;

public class f_2 {
    public Handler Q;
    public ArrayList S;
}
