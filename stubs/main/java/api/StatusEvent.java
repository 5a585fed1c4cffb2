// Stand-in for a Play services status result (AppHelper.notifyListeners; library piece).
package api;

import com.google.android.gms.common.api.Status;

public final class StatusEvent {
    public StatusEvent(Status status) {
    }
}
