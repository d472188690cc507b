// Stand-in for a Flutter plugin's frame ticker: cancel unregisters its current callback.
package app.frames

import app.scheduling.FrameScheduler

class FrameTicker {
    var frameCallback: FrameCallback? = null

    fun cancel() {
        val callback = frameCallback ?: return
        synchronized(FrameScheduler.LOCK) {
            FrameScheduler.CALLBACKS.remove(callback)
        }
        frameCallback = null
    }
}
