/*
 * Converts PublicChatPermission values to and from their encoded form, with canSend, text and
 * files on tags 1, 2 and 3, each handled through n_2.f. e and f write the same parts in opposite
 * orders, and b rebuilds a value from tags read until -1.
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

class PublicChatPermissionAdapter(
    fieldEncoding: g_2, type: d_2,
    syntax: r_2, identity: Any?,
) : n_2<PublicChatPermission>(fieldEncoding, type, syntax, identity) {
    override fun j(value: PublicChatPermission): Int {
        var size = value.a().size
        size += n_2.f.k(1, value.canSend)
        size += n_2.f.k(2, value.text)
        size += n_2.f.k(3, value.files)
        return size
    }

    override fun e(writer: q_2, value: PublicChatPermission) {
        n_2.f.h(writer, 1, value.canSend)
        n_2.f.h(writer, 2, value.text)
        n_2.f.h(writer, 3, value.files)
        writer.w(value.a())
    }

    /**
     * Mirrors e exactly: a() first, then tags 3, 2 and 1. Both must change together.
     */
    override fun f(writer: p_2, value: PublicChatPermission) {
        writer.d(value.a())
        n_2.f.i(writer, 3, value.files)
        n_2.f.i(writer, 2, value.text)
        n_2.f.i(writer, 1, value.canSend)
    }

    override fun b(reader: v_2): PublicChatPermission {
        var canSend: Boolean? = null
        var text: Boolean? = null
        var files: Boolean? = null
        val token = reader.g()
        while (true) {
            // A tag seen twice keeps its last value, tags never read leave their field null, and
            // every other tag goes to reader.r.
            when (val tag = (reader.Y as a_2).g()) {
                -1 -> break
                1 -> canSend = n_2.f.b(reader)
                2 -> text = n_2.f.b(reader)
                3 -> files = n_2.f.b(reader)
                else -> (reader.r(tag))
            }
        }
        return PublicChatPermission(
            canSend = canSend,
            text = text,
            files = files,
            unknownFields = reader.j(token)
        )
    }
}
