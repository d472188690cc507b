// Stand-in for an androidx widget's SavedState (Android-only library): the view's saved state
// read back from a parcel.
package app.widget;

import android.os.Parcel;
import android.view.AbsSavedState;

public class PanelState extends AbsSavedState {
    public PanelState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
