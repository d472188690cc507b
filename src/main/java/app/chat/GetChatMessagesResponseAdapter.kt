/*
 * Encodes and decodes GetChatMessagesResponse, whose only field is tag 1, a repeated ChatMessage.
 * Each tag-1 entry is decoded by ChatMessage.ADAPTER.b on the same reader. Writing and sizing pass
 * the whole list to ChatMessage.ADAPTER.a().
 */
package app.chat

import A.v_2

import A2.q_2

import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2

import n8.d_2

class GetChatMessagesResponseAdapter : n_2<GetChatMessagesResponse> {
    constructor(fieldEncoding: g_2, type: d_2, syntax: r_2, identity: Any?) : super(fieldEncoding, type, syntax, identity)

    override fun b(reader: v_2): GetChatMessagesResponse {
        val messages = ArrayList<ChatMessage>()
        val token = reader.g()

        while (true) {
            val field = (reader.Y as a_2).g()
            when (field) {
                -1 -> break

                // Messages are appended in wire order. Any other tag goes to reader.r and does not
                // end the loop.
                1 -> messages.add(ChatMessage.ADAPTER.b(reader))
                else -> reader.r(field)

            }
        }

        val unknownFields = reader.j(token)
        return GetChatMessagesResponse(
            messages = messages,
            unknownFields = unknownFields
        )
    }

    override fun e(writer: q_2, response: GetChatMessagesResponse) {
        val messages = response.messages

        ChatMessage.ADAPTER.a().h(writer, 1, messages)
        writer.w(response.a())
    }

    override fun f(writer: p_2, response: GetChatMessagesResponse) {
        val messages = response.messages

        val unknownFields = response.a()
        writer.d(unknownFields)
        // The list comes after writer.d here, while e writes it before w. This mirrors the
        // tag-last-to-first order of the reverse writer.
        ChatMessage.ADAPTER.a().i(writer, 1, messages)
    }

    override fun j(response: GetChatMessagesResponse): Int {
        val messages = response.messages

        var size = response.a().size
        // The total is a().size plus the list size, the same two parts that e and f write.
        return size + ChatMessage.ADAPTER.a().k(1, messages)
    }
}
