package app.call2

import app.log.BatchLogger
import app.meeting.MeetingType
import app.meta.SharePermissions

// Operations on RoomNodeController

suspend fun shareMedia(owner: RoomNodeController, permissions: SharePermissions) {
    val holder = owner.mediaSession
    val tag = owner.logTag
    val metaController = owner.metaStore
    val selfController = owner.sessionProvider
    // The mic is shared only when audio use, the audio permission and the peer's mic right all
    // hold.
    if (selfController().canUseAudio() && permissions.audio && selfController().selfPeerState.canShareMic) {
        BatchLogger.infoWithContext("$tag: shareMic")
        // A null track throws here, which also skips the camera step.
        val track = holder.getMediaUtils().createAudioTrack()!!
        track.setEnabled(true)
        owner.getMediaManager().shareMic(track)
    }
    if (selfController().canUseVideo() && selfController().selfPeerState.canShareCam && permissions.video) {
        when (metaController.getMeetingType()) {
            // Audio rooms never share the camera, even when video is permitted.
            MeetingType.AUDIO_ROOM -> {}
            else -> {
                BatchLogger.infoWithContext("$tag: shareCam")
                val track = holder.getMediaUtils().createVideoTrack()!!
                track.setEnabled(true)
                owner.getMediaManager().shareCam(track)
            }
        }
    }
}
