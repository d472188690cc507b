package app.plugin3

/** A created camera track, once [attach] has put it here. */
class VideoTrackResult {
    var track: CapturedVideoTrack? = null
        private set

    fun attach(track: CapturedVideoTrack) {
        this.track = track
    }
}
