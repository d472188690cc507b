/*
 * Converts PrivateChatPermission values to and from their encoded form, with canSend, canReceive,
 * text and files on tags 1 to 4, each handled through n_2.f. j adds the four field sizes to the
 * size of a(). e writes tags in ascending order followed by a(), f does the reverse, and b reads
 * tags until -1 and builds a new PrivateChatPermission.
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

class PresetUpdatesAdapter(fieldEncoding: g_2, type: d_2, syntax: r_2, identity: Any?) :
    n_2<PrivateChatPermission>(fieldEncoding, type, syntax, identity) {
    override fun j(value: PrivateChatPermission): Int {
        var size = value.a().size
        size += n_2.f.k(1, value.canSend)
        size += n_2.f.k(2, value.canReceive)
        size += n_2.f.k(3, value.text)
        size += n_2.f.k(4, value.files)
        return size
    }

    override fun e(writer: q_2, value: PrivateChatPermission) {
        n_2.f.h(writer, 1, value.canSend)
        n_2.f.h(writer, 2, value.canReceive)
        n_2.f.h(writer, 3, value.text)
        n_2.f.h(writer, 4, value.files)
        writer.w(value.a())
    }

    /**
     * Writes a() first and then tags 4 down to 1, exactly mirroring e. Keep both in step when a
     * field is added.
     */
    override fun f(writer: p_2, value: PrivateChatPermission) {
        writer.d(value.a())
        n_2.f.i(writer, 4, value.files)
        n_2.f.i(writer, 3, value.text)
        n_2.f.i(writer, 2, value.canReceive)
        n_2.f.i(writer, 1, value.canSend)
    }

    override fun b(reader: v_2): PrivateChatPermission {
        var canSend: Boolean? = null
        var canReceive: Boolean? = null
        var text: Boolean? = null
        var files: Boolean? = null
        val token = reader.g()
        while (true) {
            // Absent tags leave their field null, a repeated tag keeps only its last value, and
            // any other tag goes to reader.r.
            when (val tag = (reader.Y as a_2).g()) {
                -1 -> break
                1 -> canSend = n_2.f.b(reader)
                2 -> canReceive = n_2.f.b(reader)
                3 -> text = n_2.f.b(reader)
                4 -> files = n_2.f.b(reader)
                else -> (reader.r(tag))
            }
        }
        return PrivateChatPermission(
            canSend = canSend,
            canReceive = canReceive,
            text = text,
            files = files,
            unknownFields = reader.j(token)
        )
    }
}
