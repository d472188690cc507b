/*
 * Sizes, writes and reads a Chat, whose only own field is publicChat under tag 1. Everything else
 * travels in the unknown fields that a() returns, so j, e and f must all count or write the same
 * two pieces.
 */
package app.meeting.permissions

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

/**
 * Codec for Chat. Tag 1 is publicChat, written only when set.
 */
class ChatAdapter(fieldEncoding: g_2, type: d_2, syntax: r_2, identity: Any?) :
    n_2<Chat>(fieldEncoding, type, syntax, identity) {
    override fun j(value: Chat): Int {
        // Worked case: with publicChat null, tag 1 is not written, so j must add nothing for it
        // and the size is only the unknown fields.
        var size = value.a().size
        size += PublicChatPermission.ADAPTER.k(1, value.publicChat)
        return size
    }

    override fun e(writer: q_2, value: Chat) {
        PublicChatPermission.ADAPTER.h(writer, 1, value.publicChat)
        writer.w(value.a())
    }

    /**
     * Reverse of e: unknown fields first, then tag 1.
     */
    override fun f(writer: p_2, value: Chat) {
        writer.d(value.a())
        PublicChatPermission.ADAPTER.i(writer, 1, value.publicChat)
    }

    override fun b(reader: v_2): Chat {
        var publicChat: PublicChatPermission? = null
        // The value from reader.g() is held until the loop ends and passed to reader.j, whose
        // result becomes the new Chat's unknownFields.
        val token = reader.g()
        while (true) {
            when (val tag = (reader.Y as a_2).g()) {
                -1 -> break
                // A repeated tag 1 replaces the earlier value.
                1 -> publicChat = PublicChatPermission.ADAPTER.b(reader)
                else -> (reader.r(tag))
            }
        }
        return Chat(
            publicChat = publicChat,
            unknownFields = reader.j(token)
        )
    }
}
