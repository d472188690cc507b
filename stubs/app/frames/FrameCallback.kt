// Stand-in for a Flutter plugin's frame ticker callback: sends the frame time to the event sink at
// most once per interval (in milliseconds).
package app.frames

import app.channels.EventEmitter

class FrameCallback(val events: EventEmitter, val intervalMs: Long) {
    private var lastSentMs = Long.MIN_VALUE

    fun doFrame(frameTimeMs: Long) {
        if (lastSentMs == Long.MIN_VALUE || frameTimeMs - lastSentMs >= intervalMs) {
            lastSentMs = frameTimeMs
            events.success(frameTimeMs)
        }
    }
}
