package app.platform

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Disposes a video view: detaches its track and releases its renderer, so the view can be dropped.
 * A view never set up only loses its track.
 */
class DisposeVideoViewTask(
    private val view: VideoRenderView,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        view.setTrack(null)
        if (view.isActive) {
            view.renderer?.release()
            view.isActive = false
        }
    }
}
