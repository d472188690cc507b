// Stand-in for the Flutter embedding's OneTimeOnDrawListener (not on Maven Central): runs its
// runnable on the first draw, then removes itself.
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewTreeObserver;

public final class E_2 implements ViewTreeObserver.OnDrawListener {
    public final View view;
    public Runnable onDrawRunnable;

    public E_2(View view, Runnable onDrawRunnable) {
        this.view = view;
        this.onDrawRunnable = onDrawRunnable;
    }

    @Override
    public void onDraw() {
        Runnable runnable = onDrawRunnable;
        if (runnable == null) {
            return;
        }
        runnable.run();
        onDrawRunnable = null;
        view.post(() -> view.getViewTreeObserver().removeOnDrawListener(E_2.this));
    }
}
