// Stand-in for androidx.lifecycle's ViewModelStore (lifecycle-viewmodel, Android-only library):
// the view models of an owner by key.
package androidx.lifecycle;

import java.util.LinkedHashMap;

public class ViewModelStore {
    public final LinkedHashMap<String, Object> a = new LinkedHashMap<>();

    public final void clear() {
        a.clear();
    }
}
