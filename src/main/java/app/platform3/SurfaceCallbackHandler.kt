package app.platform3

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.SurfaceHolder
import android.view.SurfaceView
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
import kotlin.jvm.internal.Ref
import tasks.UiTask

// Flutter surface callback adapter used with SurfaceViews.
// After a size change it renders to the surface again and holds a pending task that finishes
// the async redraw once a frame is drawn or the wait gives up.
class SurfaceCallbackHandler(
    val surfaceView: SurfaceView,
    val renderer: FlutterRenderer
) : SurfaceHolder.Callback2 {
    /**
     * Bound to the main looper, so the timeout task posted below runs on the main thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    var width: Int = 0
    var height: Int = 0
    /**
     * Zero means no redraw since the surface was created, so the next redraw never waits for a
     * frame.
     */
    var prevWidth: Int = 0
    var prevHeight: Int = 0

    /** Task that finishes the current async redraw, if one is pending. */
    var pendingTask: DeferredTask? = null
    override fun surfaceCreated(holder: SurfaceHolder) {
        // Resetting here lets the first redraw on a new surface finish at once.
        prevWidth = 0
        prevHeight = 0
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The surface may be destroyed while an async redraw is still pending;
        // finish it so the draw listener and the delayed task are removed.
        pendingTask?.invoke()
        prevWidth = 0
        prevHeight = 0
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    override fun surfaceRedrawNeeded(holder: SurfaceHolder) {
        // Redraws are handled in surfaceRedrawNeededAsync
    }

    override fun surfaceRedrawNeededAsync(holder: SurfaceHolder, drawingFinished: Runnable) {
        // Only wait for a new frame when the size changed since the last redraw
        val shouldClear = prevWidth != 0 && (width != prevWidth || height != prevHeight)
        prevWidth = width
        prevHeight = height
        if (!shouldClear || !renderer.d || !holder.surface.isValid)  {
            drawingFinished.run()
        } else {
            // Any earlier pending redraw is finished first so its callback is not left waiting.
            pendingTask?.invoke()
            val drawStart = SystemClock.uptimeMillis()
            val onDrawListener = Ref.ObjectRef<FlutterUiDisplayListener>()
            val task = Ref.ObjectRef<Runnable>()
            // The listener and the timeout task both refer to this task, which in turn needs them,
            // so they are filled into refs after it is built.
            val thisTask = DeferredTask(this, onDrawListener, task, drawingFinished, 0)
            onDrawListener.element = FrameDrawnListener(this, drawStart, thisTask)
            task.element = UiTask(18, this, thisTask)
            // Set before rendering starts so surfaceDestroyed can finish the redraw while it is
            // pending.
            pendingTask = thisTask

            renderer.startRenderingToSurface(holder.surface, false)
            renderer.a.onSurfaceChanged(width, height)
            renderer.a(onDrawListener.element)
            // Give up waiting for the frame after 500 ms
            handler.postDelayed(task.element, 500L)
        }
    }
}
