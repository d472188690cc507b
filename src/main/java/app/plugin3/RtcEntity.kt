package app.plugin3

/**
 * A wrapper around a native WebRTC object that must be released.
 */
interface RtcEntity {
    fun dispose() {}
}
