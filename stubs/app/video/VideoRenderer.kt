// Stand-in for Media3's MediaCodec video renderer (an Android-only library): output surface, dropped
// buffer counters, first-frame flag and the event dispatcher.
package app.video

import android.os.Handler
import android.view.Surface

class VideoRenderer(val eventDispatcher: EventDispatcher) {
    var outputSurface: Surface? = null
    var firstFrameRendered = false
    var droppedInputBufferCount = 0
    var droppedBufferCount = 0

    fun updateDroppedCounters(droppedInputBuffers: Int, droppedDecoderBuffers: Int) {
        droppedInputBufferCount += droppedInputBuffers
        droppedBufferCount += droppedInputBuffers + droppedDecoderBuffers
    }

    /** Posts renderer events to the listener on the handler's thread; both null when unset. */
    class EventDispatcher(val handler: Handler?, val listener: Listener?)

    interface Listener {
        fun onRenderedFirstFrame(output: Any, renderTimeMs: Long)
    }
}
