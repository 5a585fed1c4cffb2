// Stand-in for androidx.customview's AbsSavedState (app.button.ButtonSavedState; library piece).
package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableState {
    public ParcelableState(Parcel parcel, ClassLoader classLoader) {
    }

    public ParcelableState(Parcelable superState) {
    }

    public void writeToParcel(Parcel parcel, int flags) {
    }
}
