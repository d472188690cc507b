/*
 * Handles a peer-joined broadcast. It decodes the payload and stops if the client has not joined,
 * the participant is missing, or the peer is the local one. Otherwise it creates a consumer for
 * each producer the new peer already runs, updates the peer in the room provider, and syncs the
 * participant bridge. Any exception, including one from a null payload, is caught and only logged.
 */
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
import app.producer.ProducerId
import roomnode.RoomNodeController

/**
 * Reacts to a peer-joined broadcast.
 */
internal suspend fun handlePeerJoined(client: RoomNodeController, payload: ByteArray?) {
    BatchLogger.infoWithContext("${client.logTag}: Peer Joined Broadcast", null)
    // Broadcasts that arrive before this client has joined are dropped without being decoded.
    if (!client.joined) return
    try {
        // A null payload throws here, and the catch below only logs it.
        val evt      = PeerJoinBroadcastResponse.ADAPTER.decode(payload!!)
        val newPeer  = evt.participant ?: return
        val newPeerId = newPeer.peerId
        BatchLogger.infoWithContext("${client.logTag}: Got peer joined with Id: $newPeerId", null)

        if (client.selfPeerId == newPeerId) {
            // Ignore self
            return
        }

        val peer = WebSocketMeetingPeerUser(
            newPeerId,
            newPeer.userId.orEmpty(),
            newPeer.displayName,
            flags = MeetingPeerFlags(false, false, false),
            participantMetadata = MeetingPeerMetadata("", ""),
        )

        // Create consumers for any producers already running on this peer
        for (ps in newPeer.producerStates) {
            // Each producer state is mapped to a ProducerState; any kind other than AUDIO becomes
            // "video", and null strings become empty.
            client.createConsumer(
                ProducerState(
                    producerId = ProducerId(ps.producerId),
                    producingPeerId = newPeerId,
                    producingTransportId = ps.producingTransportId.orEmpty(),
                    kind   = if (ps.kind == MediaType.AUDIO) "audio" else "video",
                    paused = ps.paused,
                    screenShare = ps.screenShare,
                    mimeType       = ps.mimeType.orEmpty(),
                )
            )
        }

        client.roomProvider().updatePeer(peer)
        ParticipantBridge.sync(client.roomProvider() as ParticipantController)

    } catch (e: Exception) {
        BatchLogger.infoWithContext("${client.logTag}: Error in peer joined broadcast $e", null)
    }
}
