package app.platform3

import android.view.SurfaceHolder
import app.functions.NoArgFunction
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener

/**
 * Finishes a pending async surface redraw once Flutter displays a frame on the surface. drawStart
 * is the uptime (ms) at which the redraw began; handler is the surface callback that waits.
 */
class FrameDrawnListener(
    val handler: SurfaceHolder.Callback2,
    val drawStart: Long,
    private val task: NoArgFunction,
) : FlutterUiDisplayListener {
    override fun onFlutterUiDisplayed() {
        task.invoke()
    }

    override fun onFlutterUiNoLongerDisplayed() {
    }
}
