// Stand-in for a Flutter plugin's frame scheduler: the registered frame callbacks, guarded by LOCK.
package app.scheduling

import app.frames.FrameCallback

object FrameScheduler {
    @JvmField
    val LOCK = Any()

    @JvmField
    val CALLBACKS = ArrayList<FrameCallback>()

    /** Runs every registered callback for the frame time in milliseconds. */
    @JvmStatic
    fun dispatchFrame(frameTimeMs: Long) {
        val callbacks = synchronized(LOCK) { ArrayList(CALLBACKS) }
        for (callback in callbacks) {
            callback.doFrame(frameTimeMs)
        }
    }
}
