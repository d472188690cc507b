// Stand-in for the Flutter embedding's FlutterSurfaceView (not on Maven Central): the renderer it
// is attached to, whether rendering is paused, whether its surface exists, and connecting the
// surface to the renderer.
package embedding

import android.content.Context
import android.view.SurfaceView
import io.flutter.embedding.engine.renderer.FlutterRenderer

open class RendererSurfaceView(context: Context) : SurfaceView(context) {
    var flutterRenderer: FlutterRenderer? = null
    var isPaused: Boolean = false
    var isSurfaceAvailable: Boolean = false

    fun connectSurfaceToRenderer() {
        val renderer = checkNotNull(flutterRenderer) { "connectSurfaceToRenderer() should only be called when flutterRenderer is non-null." }
        renderer.startRenderingToSurface(holder.surface, false)
    }
}
