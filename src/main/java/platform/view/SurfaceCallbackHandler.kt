/*
 * Routes SurfaceHolder callbacks by kind: 0 treats the target as a video player and attaches or
 * clears its surface, 1 ignores surface changes and destruction, and any other value drives a
 * RendererSurfaceView's surface flag and renderer connection. In the renderer branch, the renderer
 * is told about the surface only while it exists and the view is not paused.
 */
package platform.view

import android.view.SurfaceHolder
import embedding.RendererSurfaceView
import io.flutter.embedding.engine.renderer.FlutterRenderer
import playback.BaseVideoPlayer
import player.VideoPlayer
import player.VideoPlayerImpl
import views.NativeSurfaceView

class SurfaceCallbackHandler(
    private val kind: Int,
    private val target: Any
) : SurfaceHolder.Callback {

    private fun onSurfaceEvent(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {}

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        when (kind) {
            0 -> {}
            1 -> {}
            else -> run{
                with(target as RendererSurfaceView) {
                    val flutterRenderer: FlutterRenderer? = this.flutterRenderer
                    if (flutterRenderer != null && !isPaused) {
                        if (flutterRenderer == null) {
                            throw IllegalStateException("changeSurfaceSize() should only be called when flutterRenderer is non-null.")
                        }
                        // Passes the new size to the renderer; when the renderer is absent or
                        // paused, the size change is dropped.
                        flutterRenderer.flutterJNI.onSurfaceChanged(width, height)
                    }
                }
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        when (kind) {
            0 -> (target as VideoPlayer).let {
                (it as VideoPlayerImpl).setVideoSurface(holder.surface)
                (it as BaseVideoPlayer).let { player ->
                    player.seekTo((player as VideoPlayerImpl).getCurrentMediaItemIndex(), 1L, false)
                }
            }
            1 -> (target as NativeSurfaceView).tag
            else -> run{
                with(target as RendererSurfaceView){
                    // Set before the renderer check, so availability is recorded even while paused
                    // or with no renderer.
                    isSurfaceAvailable = true
                    if (flutterRenderer != null && !isPaused) {
                        connectSurfaceToRenderer()
                    }
                }
            }
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        when (kind) {
            // Clears the player's surface so it stops using the destroyed one.
            0 -> ((target as VideoPlayer) as VideoPlayerImpl).setVideoSurface(null)
            1 -> {}
            else -> run{
                with(target as RendererSurfaceView){
                    // Cleared before the renderer check, so the flag is reset even while paused or
                    // with no renderer.
                    isSurfaceAvailable = false
                    if (flutterRenderer != null && !isPaused) {
                        flutterRenderer?.let {
                            checkNotNull(it) { "disconnectSurfaceFromRenderer() should only be called when flutterRenderer is non-null." }
                            // As in surfaceCreated, the renderer is only notified when present and
                            // not paused.
                            it.k()
                        }
                    }
                }
            }
        }
    }
}
