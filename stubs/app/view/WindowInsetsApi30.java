// Stand-in for androidx.core's ViewCompat API 30 helpers (Android-only library).
package app.view;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsApi30 {
    private WindowInsetsApi30() {
    }

    public static WindowInsets applyInsets(View view, WindowInsets insets) {
        return view.onApplyWindowInsets(insets);
    }
}
