// Stand-in for the font loader a Material font callback reports to (app.chip.listeners.FontCallbackAdapter; library piece).
package fonts;

import java.lang.ref.WeakReference;

public final class Loader {
    public boolean fallback;
    public WeakReference callbackRef;
}
