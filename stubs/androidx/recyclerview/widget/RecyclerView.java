// Stand-in for androidx RecyclerView (Android-only library): by type only; children come from
// ViewGroup.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }
}
