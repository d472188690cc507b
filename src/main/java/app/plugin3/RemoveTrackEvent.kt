/*
 * A peer connection event reporting a track removed through its receiver.
 */
package app.plugin3

data class RemoveTrackEvent(val rtpReceiver: RtpReceiver) : PeerConnectionEvent {
    override fun toString(): String = "RemoveTrack(rtpReceiver=$rtpReceiver)"
}
