/*
 * Shares microphone and camera tracks through the owner's SFU client. Each track is shared only
 * when the local peer may use and share it and the given permissions allow it.
 */
package app.call2

import app.log.BatchLogger
import app.meeting.MeetingType
import app.meta.SharePermissions
import roomnode.RoomNodeController

// Operations on RoomNodeController

suspend fun shareMedia(owner: RoomNodeController, permissions: SharePermissions) {
    val holder = owner.mediaSession
    val tag = owner.logTag
    val metaController = owner.metaStore
    // Wrapped in a lambda so each check fetches the session anew. The !! throws if no session is
    // present.
    val selfController = { owner.sessionProvider()!! }
    if (selfController().canUseAudio() && permissions.audio && selfController().selfPeerState.canShareMic) {
        BatchLogger.infoWithContext("$tag: shareMic", null)
        // The track is enabled before it is handed to the client. The !! throws if no track is
        // created.
        val track = holder.mediaUtils().createAudioTrack()!!
        track.setEnabled(true)
        owner.sfuClient!!.shareMic(track)
    }
    if (selfController().canUseVideo() && selfController().selfPeerState.canShareCam && permissions.video) {
        when (metaController.meetingType()) {
            // Audio rooms never share the camera, even when every check above passes.
            MeetingType.AUDIO_ROOM -> {}
            else -> {
                BatchLogger.infoWithContext("$tag: shareCam", null)
                val track = holder.mediaUtils().createVideoTrack()!!
                track.setEnabled(true)
                owner.sfuClient!!.shareCam(track)
            }
        }
    }
}
