package app.call2

import app.log.BatchLogger
import app.media3.RealtimeSfuClient

// Operations on RoomNodeController

suspend fun refreshTracks(owner: RoomNodeController) {
    val client = owner.meetingProvider() as RealtimeSfuClient
    BatchLogger.infoWithContext("DorraDorSfuClient::refreshTracks::", null)
    val mediaUtils = client.mediaStore.getMediaUtils()
    // Both tracks are recreated and assigned to the client before the room is joined again.
    client.audioTrack = mediaUtils.createAudioTrack()
    client.videoTrack = mediaUtils.getVideoTrack()
    owner.joinRoom(null, null)
}
