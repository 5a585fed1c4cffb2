// Stand-in for a Play services status listener key (AppHelper.notifyListeners; library piece).
package listeners;

import api.StatusEvent;

public interface ListenerKey {
    void dispatch(StatusEvent event);
}
