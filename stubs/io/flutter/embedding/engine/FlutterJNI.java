// Stand-in for the Flutter engine (not on Maven Central): the engine's JNI bridge. The stand-in
// has no native side; it records the surface size it was last given.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public int surfaceWidth;
    public int surfaceHeight;

    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }
}
