// Stand-in for androidx.customview's AbsSavedState.EMPTY_STATE (Android-only library): the saved
// state of a view with nothing to save.
package app.view.state;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmptySavedState implements Parcelable {
    public static final EmptySavedState INSTANCE = new EmptySavedState();

    private EmptySavedState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(null, flags);
    }
}
