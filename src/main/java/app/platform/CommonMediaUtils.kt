package app.platform

/** The local media the stage stops and starts: the audio and video tracks, when there are any. */
interface CommonMediaUtils {
    val audioTrack: Any?
    val videoTrack: Any?

    // --- meeting jobs (issue 15): app.call2.switchCamera toggles it on each switch ---
    /** True while the camera faces the user; holders that keep no facing always answer true. */
    var initialized: Boolean
        get() = true
        set(_) {}
    // --- end meeting jobs (issue 15) ---
}
