// Stand-in for androidx.core's ViewCompat API 28 helpers (Android-only library): the
// accessibility pane title.
package app.view;

import android.view.View;

public final class ViewTooltipApi28 {
    private ViewTooltipApi28() {
    }

    public static CharSequence getStateDescription(View view) {
        return view.getAccessibilityPaneTitle();
    }

    public static void setStateDescription(View view, CharSequence title) {
        view.setAccessibilityPaneTitle(title);
    }
}
