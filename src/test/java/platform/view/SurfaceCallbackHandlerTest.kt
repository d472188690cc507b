/*
 * Drives SurfaceCallbackHandler directly with the view's own holder, over a FlutterRenderer whose
 * FlutterJNI records the surface size it was given, so the test can see what the handler
 * forwarded.
 */
package platform.view

import embedding.RendererSurfaceView
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.renderer.FlutterRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// A renderer surface view's callbacks: size changes and surface loss reach the renderer only while
// it is attached and not paused.
@RunWith(RobolectricTestRunner::class)
class SurfaceCallbackHandlerTest {
    @Test
    fun rendererFollowsTheSurfaceOnlyWhileNotPaused() {
        val jni = FlutterJNI()
        val renderer = FlutterRenderer(jni)
        val view = RendererSurfaceView(RuntimeEnvironment.getApplication())
        view.flutterRenderer = renderer
        val callback = SurfaceCallbackHandler(2, view)

        // The 320x240 change is forwarded. The 640x480 change arrives while the view is paused, so
        // the JNI still reports 320 and 240.
        callback.surfaceChanged(view.holder, 0, 320, 240)
        view.isPaused = true
        callback.surfaceChanged(view.holder, 0, 640, 480)
        assertEquals(listOf(320, 240), listOf(jni.surfaceWidth, jni.surfaceHeight))

        view.isPaused = false
        // Rendering is started on the holder's surface first, so the destroy callback has a
        // surface to drop. Afterwards the view reports no surface and the renderer holds none.
        renderer.startRenderingToSurface(view.holder.surface, false)
        callback.surfaceDestroyed(view.holder)
        assertFalse(view.isSurfaceAvailable)
        assertNull(renderer.surface)
    }
}
