// A stand-in for the meeting server: its chat. Messages are kept per meeting (state slot "chat"),
// sent to the whole room or to the users named, and given back as the history a peer may see.
package meetingserver

import app.chat.ChatMessage
import app.chat.GetChatMessagesResponse
import app.chat.SendChatMessageToPeersRequest
import app.chat.SendChatMessageToPeersResponse
import app.chat.SendChatMessageToRoomRequest
import app.chat.SendChatMessageToRoomResponse
import okio.ByteString
import socket.ChatEvent

/** The chat messages of the meeting, oldest first; read and written under the state's lock. */
@Suppress("UNCHECKED_CAST")
val Meeting.chat: MutableList<ChatMessage>
    get() = state.getOrPut("chat") { ArrayList<ChatMessage>() } as MutableList<ChatMessage>

/** Adds the chat's events to the hub's table. */
fun SocketHub.registerChat() {
    handlers[ChatEvent.GET_MESSAGES.id] = {
        val visible = hub.server.state.locked {
            meeting.chat.filter { it.targetUserIds.isEmpty() || peer.userId in it.targetUserIds }
        }
        GetChatMessagesResponse.ADAPTER.encode(GetChatMessagesResponse(ArrayList(visible), ByteString.EMPTY))
    }
    // A room message goes to every connected peer, the sender included.
    handlers[ChatEvent.SEND_MESSAGE_TO_ROOM.id] = {
        val request = SendChatMessageToRoomRequest.ADAPTER.decode(payload)
        val message = store(request.payload_type, request.payload, emptyList())
        hub.pushToMeeting(meeting, event, SendChatMessageToRoomResponse.ADAPTER.encode(SendChatMessageToRoomResponse(message, ByteString.EMPTY)))
        null
    }
    // A private message goes to the connected peers whose user ids are listed.
    handlers[ChatEvent.SEND_MESSAGE_TO_PEERS.id] = {
        val request = SendChatMessageToPeersRequest.ADAPTER.decode(payload)
        val message = store(request.payloadType, request.payload, request.peerIds)
        val reply = SendChatMessageToPeersResponse.ADAPTER.encode(SendChatMessageToPeersResponse(message, ByteString.EMPTY))
        hub.server.state.locked { meeting.connectedPeers().filter { it.userId in request.peerIds } }
            .forEach { hub.send(it, event, "", reply) }
        null
    }
}

private fun SocketCall.store(payloadType: Int, payload: String, targets: List<String>): ChatMessage =
    hub.server.state.locked {
        val now = System.currentTimeMillis()
        ChatMessage(nextId("chat"), peer.id, peer.userId, peer.name, false, false, payloadType, payload, null,
            ArrayList(targets), now / 1000, now, null, null, ByteString.EMPTY).also { meeting.chat += it }
    }
