// Stand-in for the Flutter engine's JNI bridge (not on Maven Central). The stand-in has no native
// side: it records the surface size it was last given, and a(message) = nativeLogMessage prints.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public int surfaceWidth;
    public int surfaceHeight;

    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public static void a(String message) {
        android.util.Log.i("flutter", message);
    }
}
