// A stand-in for the meeting server: the SFU's active speaker. A peer's audio-activity reports
// (AUDIO_ACTIVITY) make it the active speaker when it speaks and end that when it falls silent;
// each change reaches the other joined peers as a SELECTED_PEER_DIFF with one entry, the peer
// with priority 1 (now speaking) or 0 (silent).
package meetingserver

import app.media.proto.SelectedPeersDiffEntry
import app.media.proto.SelectedPeersDiffResponse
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
                !request.silent && speaker != peer.id -> { meeting.state["sfu.activeSpeaker"] = peer.id; true }
                request.silent && speaker == peer.id -> { meeting.state.remove("sfu.activeSpeaker"); true }
                else -> false
            }
        }
        if (changed) {
            val entry = SelectedPeersDiffEntry(if (request.silent) 0 else 1, peer.id, ByteString.EMPTY)
            val diff = SelectedPeersDiffResponse.ADAPTER.encode(SelectedPeersDiffResponse(arrayListOf(entry), ByteString.EMPTY))
            hub.server.state.locked { meeting.connectedPeers().filter { it.joined && it !== peer } }
                .forEach { hub.send(it, MediaEventCodes.toCode(MediaSocketEvent.SELECTED_PEER_DIFF), "", diff) }
        }
        null
    }
}
