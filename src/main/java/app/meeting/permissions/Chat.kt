package app.meeting.permissions

import buffer.j_2
import V6.g_2
import V6.k_2
import V6.r_2

/**
 * The chat part of a PresetUpdates patch. A null publicChat means the tag was absent; tags this
 * class does not know are kept in unknownFields and count in equals and hashCode.
 */
class Chat(
    @JvmField
    val publicChat: PublicChatPermission?,

    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {

    override fun hashCode(): Int {
        var result = Z
        if (result != 0) return result
        result = a().hashCode()
        result = result * 37 + (publicChat?.hashCode() ?: 0)
        Z = result
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Chat) return false
        return a() == other.a() &&
                publicChat == other.publicChat
    }

    override fun toString(): String = buildString {
        val result = ArrayList<String>()
        if (publicChat != null) result += "public_chat=$publicChat"
        result.joinTo(this, ", ", "Chat{", "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ChatAdapter = ChatAdapter(g_2.LENGTH_DELIMITED, Chat::class, r_2.PROTO_3, null)
    }
}
