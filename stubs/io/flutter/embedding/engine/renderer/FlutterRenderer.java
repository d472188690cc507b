// Stand-in for the Flutter embedding's renderer (not on Maven Central), with only the members the
// app calls: field a / flutterJNI = the JNI bridge, d = whether a frame is displayed,
// a(listener) = addIsDisplayingFlutterUiListener, g(listener) = removeIsDisplayingFlutterUiListener,
// k() = stopRenderingToSurface.
package io.flutter.embedding.engine.renderer;

import android.view.Surface;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterRenderer {
    public final FlutterJNI a;
    public final FlutterJNI flutterJNI;
    public boolean d;
    public Surface surface;
    private final CopyOnWriteArraySet<FlutterUiDisplayListener> listeners = new CopyOnWriteArraySet<>();

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.a = flutterJNI;
        this.flutterJNI = flutterJNI;
    }

    public void startRenderingToSurface(Surface surface, boolean keepCurrentSurface) {
        if (this.surface != null && !keepCurrentSurface) {
            k();
        }
        this.surface = surface;
    }

    public void a(FlutterUiDisplayListener listener) {
        listeners.add(listener);
        if (d) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void g(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    public void k() {
        if (surface != null) {
            surface = null;
            if (d) {
                d = false;
                for (FlutterUiDisplayListener listener : listeners) {
                    listener.onFlutterUiNoLongerDisplayed();
                }
            }
        }
    }
}
