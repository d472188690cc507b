// Stand-in for androidx.core's ViewCompat.AccessibilityPaneVisibilityManager (Android-only
// library): while a titled pane is attached, a layout that changes whether it is shown announces
// the pane appearing (16) or disappearing (32).
package app.view;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;

public final class AttachStateListener implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {
    public final WeakHashMap<View, Boolean> visibilities = new WeakHashMap<>();

    @Override
    public void onGlobalLayout() {
        for (Map.Entry<View, Boolean> entry : visibilities.entrySet()) {
            View view = entry.getKey();
            boolean oldVisible = entry.getValue();
            boolean visible = view.isShown() && view.getWindowVisibility() == View.VISIBLE;
            if (oldVisible != visible) {
                ViewAccessibilityUtils.sendAccessibilityStateChanged(view, visible ? 16 : 32);
                entry.setValue(visible);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
