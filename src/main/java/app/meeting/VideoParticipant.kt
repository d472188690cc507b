package app.meeting

import app.webrtc.VideoTrack
import participant.BaseParticipant

/**
 * A participant as a video view shows it: its camera track, its screen-share track and whether
 * its camera is on. [screenShareTrack] is set by whoever receives the participant's screen share.
 */
class VideoParticipant(val participant: BaseParticipant) {
    var screenShareTrack: VideoTrack? = null

    val videoTrack: VideoTrack? get() = participant.videoTrack

    fun isVideoEnabled(): Boolean = participant.isVideoEnabled

    // Video views (PlatformViewFactory): the participant's peer id under the names the SDK's
    // views read it.
    fun getId(): String = participant.id

    val participantId: String get() = participant.participantId
}
