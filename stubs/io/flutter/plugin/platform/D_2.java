// Stand-in for the Flutter embedding's runnables (not on Maven Central). Kind 0: after the first
// draw of an attached platform view, posts the new-frame callback 128 ms later. The owner is the
// attach listener that installed it (its target view and its reference, the callback); it is read
// through its getters since the stand-ins build without the app's classes.
package io.flutter.plugin.platform;

import android.view.View;

public final class D_2 implements Runnable {
    public final int kind;
    public final Object owner;

    public D_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            View view = (View) owner.getClass().getMethod("getTarget").invoke(owner);
            Runnable onNewSizeFrameAvailable = (Runnable) owner.getClass().getMethod("getReference").invoke(owner);
            view.postDelayed(onNewSizeFrameAvailable, 128);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
