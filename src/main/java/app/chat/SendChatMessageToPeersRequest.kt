/*
 * Request value carrying a list of peer ids, a payload type and a payload string. It is encoded by
 * SendChatMessageToPeersRequestAdapter through the companion ADAPTER. equals, hashCode and
 * toString cover all three fields, and equals and hashCode also cover the base's a().
 */
package app.chat

import app.bridge.g6_2
import buffer.j_2

import V6.g_2
import V6.k_2
import V6.r_2

class SendChatMessageToPeersRequest(
    peer_ids: List<String>,
    payloadType: Int,
    payload: String,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
    @JvmField
    val peerIds: List<String>

    @JvmField
    val payloadType: Int

    @JvmField
    val payload: String

    init {
        this.payloadType = payloadType
        this.payload = payload
        // peerIds is assigned last, through g6_2.a with its wire name, instead of keeping the
        // parameter list directly.
        this.peerIds = g6_2.a("peer_ids", peer_ids)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SendChatMessageToPeersRequest) {
            return false
        }
        val it = other as SendChatMessageToPeersRequest
        return a() == it.a() && peerIds == it.peerIds && payloadType == it.payloadType && payload == it.payload
    }

    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            // Uses the same 37-multiplier chain as ChatMessage. With a first term of 0, an empty
            // peerIds (hash 1), payloadType 2 and payload "" (hash 0), the result is
            // ((0*37+1)*37+2)*37+0 = 1443.
            result = ((a().hashCode() * 37 + peerIds.hashCode()) * 37 + payloadType) * 37 + payload.hashCode()
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val arr = ArrayList<String>()
        // peer_ids is left out when empty, but payload_type is always shown, even when 0.
        if (peerIds.isNotEmpty()) {
            arr.add("peer_ids=" + g6_2.c(peerIds))
        }
        arr.add("payload_type=$payloadType")
        format.EntryFormat.addStringEntry(payload, "payload=", arr)
        return arr.joinToString(separator = ", ", prefix = "SendChatMessageToPeersRequest{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: SendChatMessageToPeersRequestAdapter = SendChatMessageToPeersRequestAdapter(
            g_2.LENGTH_DELIMITED, SendChatMessageToPeersRequest::class, r_2.PROTO_3, null
        )
    }
}
