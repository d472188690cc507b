/*
 * Recreates the SFU client's microphone and video tracks from its media utilities, then calls
 * joinRoom again with no arguments.
 */
package app.call2

import app.log.BatchLogger
import app.media3.RealtimeSfuClient

// Operations on RoomNodeController

suspend fun refreshTracks(owner: RoomNodeController) {
    // The cast throws ClassCastException if the provider is not a RealtimeSfuClient.
    val client = owner.meetingProvider() as RealtimeSfuClient
    BatchLogger.infoWithContext("DorraDorSfuClient::refreshTracks::", null)
    val mediaUtils = client.mediaStore.mediaUtils()
    client.micTrack = mediaUtils.createAudioTrack()
    client.videoHandler = mediaUtils.createVideoTrack()
    owner.joinRoom(null, null)
}
