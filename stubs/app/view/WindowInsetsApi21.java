// Stand-in for androidx.core's ViewCompat API 21 helpers (Android-only library).
package app.view;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsApi21 {
    private WindowInsetsApi21() {
    }

    public static WindowInsets applyInsets(View view, WindowInsets insets) {
        return view.onApplyWindowInsets(insets);
    }
}
