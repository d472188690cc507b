/*
 * Layout provider that keeps no state: addListener immediately hands the listener one LayoutInfo
 * built from EmptyItems.INSTANCE, and removeListener does nothing.
 */
package window.layout;

import collections.EmptyItems;
import dispatch.CallbackExecutor;
import layoutinfo.LayoutInfo;
import layoutinfo.UserPresetDesignSize;
import provider.LayoutProvider;

import android.content.Context;

public final class FallbackWindowLayoutProvider implements LayoutProvider {
    @Override // provider.LayoutProvider
    public void addListener(Context context, CallbackExecutor resourceLoaderExecutor, UserPresetDesignSize listener) {
        // The callback runs at once on the calling thread.
        listener.accept(new LayoutInfo(EmptyItems.INSTANCE));
    }

    /**
     * Nothing is ever registered, so there is nothing to remove.
     */
    @Override // provider.LayoutProvider
    public void removeListener(UserPresetDesignSize listener) {
    }
}
