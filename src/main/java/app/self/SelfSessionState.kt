package app.self

import app.models.VideoDevice
import app.network.models.MeetingType

/**
 * The local participant as the bridge reads it before screen sharing or a device switch: the
 * participant ([controller]: stage status and rights), the meeting's type, the screen shares in the
 * room, whether this device can share its screen, its audio output and its camera.
 */
class SelfSessionState(val session: SelfController) {
    val controller: SelfView get() = SelfView(session.selfPeerState)

    val meetingType: MeetingType get() = session.meetingType

    val screenShares: ScreenShares get() = ScreenShares(session.selfPeerState.participantController)

    /** True when the meeting gave this client a screen-share producer. */
    val screenShareSupported: Boolean get() = session.mediaClient != null

    val media: SelfMedia get() = SelfMedia(AudioOutput(session.audioManager))

    fun currentVideoDevice(): VideoDevice? = session.mediaManager.currentVideoDevice?.let { VideoDevice(it) }

    /** Starts sharing this device's screen (after the user allowed the capture). */
    suspend fun startScreenShare() {
        session.mediaClient?.startScreenShare()
    }

    class SelfMedia(val audioSwitch: AudioOutput)
}
