// Stand-in for the hover runnable of AppCompat's CascadingMenuPopup (MultiHandler; library piece).
package J1;

import app.button.MultiHandler;

public final class R7 implements Runnable {
    public R7(MultiHandler handler, k.e_2 next, k.n_2 item, k.l_2 menu) {
    }

    @Override
    public void run() {
    }
}
