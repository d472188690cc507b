/*
 * Converts JoinRoomRequest to and from its tagged wire form: j sums the encoded size, e writes
 * tags in ascending order, f mirrors e for a reverse writer, and b reads tags back into a new
 * request. j, e and f must skip the same fields so the size from j matches what is written. Tags 1
 * and 3 to 8 are used; tag 2 is not handled.
 */
package app.room

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.m_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2
import buffer.j_2

internal class JoinRoomRequestAdapter(fieldEncoding: g_2, type: d_2, syntax: r_2, identity: Any?)
    : n_2<JoinRoomRequest?>(fieldEncoding, type, syntax, identity) {

    override fun j(value: JoinRoomRequest?): Int {
        // The total starts at the size of a(); peer when null and roomUuid when empty add nothing,
        // exactly as e and f skip them.
        var size = value!!.a().size
        val peer = value.peer
        if (peer != null) {
            size += Peer.ADAPTER.k(1, peer)
        }
        val roomUuid = value.roomUuid
        if (roomUuid != "") {
            size += p.k(3, roomUuid)
        }
        // These fields go to their adapters without a check, null values included.
        size += p.k(4, value.organizationId)
        size += f.k(5, value.useHive)
        size += o.k(6, value.preset)
        size += Capabilities.ADAPTER.asRepeated().encodedSizeWithTag(7, value.capabilities)
        size += k.k(8, value.timestamp)
        return size
    }

    override fun e(writer: q_2, value: JoinRoomRequest?) {
        val peer = value!!.peer
        if (peer != null) {
            Peer.ADAPTER.h(writer, 1, peer)
        }
        val roomUuid = value.roomUuid
        if (roomUuid != "") {
            p.h(writer, 3, roomUuid)
        }
        p.h(writer, 4, value.organizationId)
        f.h(writer, 5, value.useHive)
        o.h(writer, 6, value.preset)
        Capabilities.ADAPTER.asRepeated().encodeWithTag(writer.writer, 7, value.capabilities)
        k.h(writer, 8, value.timestamp)
        writer.w(value.a())
    }

    // The reverse writer takes the fields from the last tag to the first.
    override fun f(writer: p_2, value: JoinRoomRequest?) {
        writer.d(value!!.a())
        k.i(writer, 8, value.timestamp)
        Capabilities.ADAPTER.asRepeated().encodeWithTag(writer.writer, 7, value.capabilities)
        o.i(writer, 6, value.preset)
        f.i(writer, 5, value.useHive)
        p.i(writer, 4, value.organizationId)
        val roomUuid = value.roomUuid
        if (roomUuid != "") {
            p.i(writer, 3, roomUuid)
        }
        val peer = value.peer
        if (peer != null) {
            Peer.ADAPTER.i(writer, 1, peer)
        }
    }

    override fun b(reader: v_2): JoinRoomRequest {
        var peer: Peer? = null
        // roomUuid starts as "", the value e and f skip, so a request with an empty UUID decodes
        // back to one.
        var roomUuid = ""
        var organizationId: String? = null
        var useHive: Boolean? = null
        var preset: j_2? = null
        val capabilities = ArrayList<Capabilities>()
        var timestamp: Long? = null
        // The token from reader.g() is taken before the first tag and handed to reader.j after the
        // loop; that result is the last constructor argument.
        val token = reader.g()

        while (true) {
            val tag = (reader.Y as a_2).g()
            when (tag) {
                -1 -> break
                1 -> peer = Peer.ADAPTER.b(reader)
                3 -> roomUuid = p.b(reader)
                4 -> organizationId = p.b(reader)
                5 -> useHive = f.b(reader)
                6 -> preset = o.b(reader)
                7 -> {
                    try {
                        // Every tag-7 occurrence is decoded with the same capabilities list, the
                        // one passed to the constructor.
                        Capabilities.ADAPTER.tryDecode(reader.reader, capabilities)
                    } catch (e: com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException) {
                        // Unknown enum values are kept as unknown fields.
                        reader.e(tag, g_2.VARINT, e.value.toLong())
                    }
                }
                8 -> timestamp = k.b(reader)
                else -> reader.r(tag)
            }
        }

        return JoinRoomRequest(peer, roomUuid, organizationId, useHive, preset, capabilities, timestamp, reader.j(token))
    }
}
