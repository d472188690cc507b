// A stand-in for the meeting server: the SFU's active speaker. A peer's audio-activity reports
// (AUDIO_ACTIVITY) make it the active speaker when it speaks and end that when it falls silent;
// each change reaches the other joined peers as a SELECTED_PEER_DIFF with one entry, the peer
// with priority 1 (now speaking) or 0 (silent). The room's selected peers (SELECTED_PEER: the
// joined peers, the latest speakers first, then the others in join order; in a webinar the stage's
// peers as compulsory) reach every joined peer when a peer starts speaking and when the room changes.
package meetingserver

import app.media.proto.SelectedPeersDiffEntry
import app.media.proto.SelectedPeersDiffResponse
import app.media.proto.SelectedPeersResponse
import app.room.StageType
import app.transport.AudioActivityRequest
import okio.ByteString
import socket.MediaEventCodes
import socket.MediaSocketEvent

fun SocketHub.installAudioActivityHandlers() {
    handlers[MediaEventCodes.toCode(MediaSocketEvent.AUDIO_ACTIVITY)] = {
        val request = AudioActivityRequest.ADAPTER.decode(payload)
        val changed = hub.server.state.locked {
            val speaker = meeting.state["sfu.activeSpeaker"]
            when {
                !request.silent && speaker != peer.id -> {
                    meeting.state["sfu.activeSpeaker"] = peer.id
                    meeting.state["sfu.speakers"] = listOf(peer.id) + (meeting.speakers - peer.id)
                    true
                }
                request.silent && speaker == peer.id -> { meeting.state.remove("sfu.activeSpeaker"); true }
                else -> false
            }
        }
        if (changed) {
            val entry = SelectedPeersDiffEntry(if (request.silent) 0 else 1, peer.id, ByteString.EMPTY)
            val diff = SelectedPeersDiffResponse.ADAPTER.encode(SelectedPeersDiffResponse(arrayListOf(entry), ByteString.EMPTY))
            hub.server.state.locked { meeting.connectedPeers().filter { it.joined && it !== peer } }
                .forEach { hub.send(it, MediaEventCodes.toCode(MediaSocketEvent.SELECTED_PEER_DIFF), "", diff) }
            if (!request.silent) hub.pushSelectedPeers(meeting)
        }
        null
    }
}

/** The peers that have spoken, the latest first; read and written under the state's lock. */
@Suppress("UNCHECKED_CAST")
private val Meeting.speakers: List<String> get() = state["sfu.speakers"] as List<String>? ?: emptyList()

/** Sends every joined peer the room's selected peers. */
suspend fun SocketHub.pushSelectedPeers(meeting: Meeting) {
    val (joined, selected) = server.state.locked {
        val joined = meeting.connectedPeers().filter { it.joined }
        val ordered = joined.sortedBy { meeting.speakers.indexOf(it.id).let { i -> if (i < 0) Int.MAX_VALUE else i } }
        val stage = if (meeting.viewType == "WEBINAR") ordered.filter { it.stage == StageType.STAGE_TYPE_ON_STAGE } else emptyList()
        joined to SelectedPeersResponse(ArrayList(ordered.map { it.id }), ArrayList(stage.map { it.id }), ByteString.EMPTY)
    }
    val payload = SelectedPeersResponse.ADAPTER.encode(selected)
    joined.forEach { send(it, MediaEventCodes.toCode(MediaSocketEvent.SELECTED_PEER), "", payload) }
}
