// Stand-in for androidx.core's WindowInsetsCompat (Android-only library): wraps the platform's
// WindowInsets; CONSUMED wraps the platform's consumed insets.
package app.view;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat(WindowInsets.CONSUMED);

    private final WindowInsets insets;

    public WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    /** Keeps the insets a view last applied, read back by the view's root-insets lookups. */
    public static void setWindowInsets(View view, WindowInsets insets) {
        view.setTag(2131296470, new WindowInsetsCompat(insets));
    }
}
