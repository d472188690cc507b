// Stand-in for androidx.core's ViewCompat.AccessibilityViewProperty (Android-only library), kind 0
// the pane title: from frameworkMinimumSdk on the platform holds it, below that a view tag does,
// and a change is announced with contentChangeType.
package app.view;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public final class ViewTagKey {
    public final int tagKey;
    public final Class type;
    public final int contentChangeType;
    public final int frameworkMinimumSdk;
    public final int kind;

    public ViewTagKey(int tagKey, Class type, int contentChangeType, int frameworkMinimumSdk, int kind) {
        this.tagKey = tagKey;
        this.type = type;
        this.contentChangeType = contentChangeType;
        this.frameworkMinimumSdk = frameworkMinimumSdk;
        this.kind = kind;
    }

    public Object get(View view) {
        if (Build.VERSION.SDK_INT >= frameworkMinimumSdk) {
            return ViewTooltipApi28.getStateDescription(view);
        }
        Object value = view.getTag(tagKey);
        return type.isInstance(value) ? value : null;
    }

    public void set(View view, Object value) {
        if (Build.VERSION.SDK_INT >= frameworkMinimumSdk) {
            ViewTooltipApi28.setStateDescription(view, (CharSequence) value);
            return;
        }
        if (!TextUtils.equals((CharSequence) get(view), (CharSequence) value)) {
            view.setTag(tagKey, value);
            ViewAccessibilityUtils.sendAccessibilityStateChanged(view, contentChangeType);
        }
    }
}
