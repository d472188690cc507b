package app.participant

/**
 * The video views the participant controller drops when a tile goes away: views by peer id, the
 * disposal of one view, and the removal of a participant's view. The meeting's video utilities
 * (the bridge's video-view role) provide it.
 */
interface VideoViewRegistry {
    val renderers: MutableMap<String, Any>

    fun disposeRenderer(view: Any)

    fun removeVideoView(participant: Participant)

    // call2 (LeaveRoomContinuation): a media-room leave disposes every view.
    fun destroyAllVideoViews() {
        renderers.values.toList().forEach { disposeRenderer(it) }
        renderers.clear()
    }
}
