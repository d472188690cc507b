// Stand-in for androidx.window's WindowBackend (Android-only library): delivers window layouts to
// listeners registered per context.
package provider;

import android.content.Context;

import dispatch.CallbackExecutor;
import layoutinfo.UserPresetDesignSize;

public interface LayoutProvider {
    void addListener(Context context, CallbackExecutor executor, UserPresetDesignSize listener);

    void removeListener(UserPresetDesignSize listener);
}
