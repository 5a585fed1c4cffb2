// Stand-in for a saved-state Parcelable.ClassLoaderCreator (app.button.ButtonSavedState; library piece).
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StateCreator implements Parcelable.Creator {
    public StateCreator(int kind) {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Throws here, whereas a Parcelable creator builds the saved state from the parcel.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] newArray(int size) {
        throw new UnsupportedOperationException();
    }
}
