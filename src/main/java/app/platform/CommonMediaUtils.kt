package app.platform

/** The local media the stage stops and starts: the audio and video tracks, when there are any. */
interface CommonMediaUtils {
    val audioTrack: Any?
    val videoTrack: Any?
}
