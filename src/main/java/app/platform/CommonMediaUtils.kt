package app.platform

/** The local media the stage stops and starts: the audio and video tracks, when there are any. */
interface CommonMediaUtils {
    val audioTrack: Any?
    val videoTrack: Any?

    // --- meeting jobs: app.call2.switchCamera toggles it on each switch ---
    /** True while the camera faces the user; holders that keep no facing always answer true. */
    var initialized: Boolean
        get() = true
        set(_) {}

    // --- meeting jobs: the streams getUserMedia gives (app.call2.audioStreamContinuation,
    // getVideoStream) and the video request's constraints (app.call2.ConfigInitializer) ---
    /** The microphone's stream; holders that keep none answer null. */
    var audioStream: app.plugin3.MediaStream?
        get() = null
        set(_) {}
    /** The camera's stream; holders that keep none answer null. */
    var videoStream: app.plugin3.MediaStream?
        get() = null
        set(_) {}
    /** Fills a camera request: facing by [initialized], 640x480 at 30 fps. */
    val config: (app.plugin3.CaptureConfigHolder) -> Any?
        get() = app.call2.ConfigInitializer(this, 0)
    // --- end meeting jobs ---
}
