package app.plugin3

/**
 * A stream id and the tracks announced under it.
 */
class MediaStream(val id: String) {
    val tracks: MutableList<MediaTrack> = ArrayList()
}
