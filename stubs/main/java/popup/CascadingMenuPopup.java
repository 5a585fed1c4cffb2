// Stand-in for AppCompat's CascadingMenuPopup (MultiHandler; library piece).
package popup;

import android.os.Handler;

import java.util.ArrayList;

public class CascadingMenuPopup {
    public Handler subMenuHoverHandler;
    public ArrayList showingMenus;
}
