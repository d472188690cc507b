package app.call2

import app.bridge.ParticipantBridge
import app.media.proto.PeerJoinBroadcastResponse
import app.participant.ParticipantController
import app.producer.ProducerState
import app.transport.MediaType
import app.log.BatchLogger
import inbound.MeetingPeerFlags
import inbound.MeetingPeerMetadata
import inbound.WebSocketMeetingPeerUser

/**
 * Reacts to a peer-joined broadcast.
 */
internal suspend fun handlePeerJoined(client: RoomNodeController, payload: ByteArray?) {
    BatchLogger.infoWithContext("${client.logTag}: Peer Joined Broadcast")
    // Broadcasts that arrive before this client has joined are dropped without decoding.
    if (!client.joined) return
    try {
        // A null payload throws here, and the catch below logs it, so a null payload does nothing
        // else.
        val evt      = PeerJoinBroadcastResponse.ADAPTER.decode(payload!!)
        val newPeer  = evt.participant ?: return
        val newPeerId = newPeer.peerId
        BatchLogger.infoWithContext("${client.logTag}: Got peer joined with Id: $newPeerId")

        // Our own join comes back as a broadcast; skipping it keeps us from consuming our own
        // producers.
        if (client.metaStore.selfId == newPeerId) {
            // Ignore self
            return
        }

        val peer = WebSocketMeetingPeerUser(
            newPeerId,
            newPeer.displayName.orEmpty(),
            newPeer.userId,
            null,
            MeetingPeerFlags(7, false, false),
            null,
            false,
            MeetingPeerMetadata("", ""),
            null,
            null,
            95576,
        )

        // Create consumers for any producers already running on this peer
        for (ps in newPeer.producerStates) {
            client.createConsumer(
                ProducerState(
                    id   = ps.producerId,
                    peerId = newPeerId,
                    source = ps.source.orEmpty(),
                    kind   = if (ps.kind == MediaType.AUDIO) "audio" else "video",
                    paused = ps.paused,
                    isScreenshare = ps.screenShare,
                    mimeType       = ps.mimeType.orEmpty(),
                )
            )
        }

        client.roomProvider().updatePeer(peer)
        // Throws if roomProvider() is not a ParticipantController; the catch below logs that like
        // any other failure.
        ParticipantBridge.sync(client.roomProvider() as ParticipantController)

    } catch (e: Exception) {
        // Failures are only logged and never rethrown, so one bad broadcast does not stop the
        // caller.
        BatchLogger.infoWithContext("${client.logTag}: Error in peer joined broadcast $e")
    }
}
