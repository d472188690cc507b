/*
 * Wraps a list of ChatMessage values in a one-field message, which GetChatMessagesResponseAdapter
 * encodes through the companion ADAPTER. equals and hashCode cover a() and the list, and the hash
 * is cached in Z after the first nonzero result.
 */
package app.chat

import app.bridge.g6_2
import buffer.j_2

import V6.g_2
import V6.k_2
import V6.r_2

class GetChatMessagesResponse(
    messages: ArrayList<ChatMessage>,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
    @JvmField
    val messages: List<ChatMessage>

    init {
        // The ArrayList parameter goes through g6_2.a under the wire name messages before it is
        // stored as a List.
        this.messages = g6_2.a("messages", messages)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is GetChatMessagesResponse) {
            return false
        }
        val it = other as GetChatMessagesResponse
        return a() == it.a() && messages == it.messages
    }

    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            result = a().hashCode() * 37 + messages.hashCode()
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val arr = mutableListOf<String>()
        if (messages.isNotEmpty()) {
            // Each element is printed by its own toString, so the output nests ChatMessage{...}
            // entries. An empty list gives GetChatMessagesResponse{}.
            arr.add("messages=$messages")
        }
        return arr.joinToString(separator = ", ", prefix = "GetChatMessagesResponse{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: GetChatMessagesResponseAdapter = GetChatMessagesResponseAdapter(
            g_2.LENGTH_DELIMITED, GetChatMessagesResponse::class, r_2.PROTO_3, null
        )
    }
}
