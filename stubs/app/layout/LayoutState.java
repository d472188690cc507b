// Stand-in for an androidx widget's SavedState (Android-only library): the view's saved state
// read back from a parcel.
package app.layout;

import android.os.Parcel;
import android.view.AbsSavedState;

public class LayoutState extends AbsSavedState {
    public LayoutState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
