/*
 * Converts StreamPermission values to and from their encoded form, with canProduce on tag 1 and
 * canConsume on tag 2, both handled through StreamPermissionType.ADAPTER. j adds both field sizes
 * to the size of a(), e and f write the same parts in opposite orders, and b reads tags until -1
 * and builds a new StreamPermission.
 */
package app.meeting.permissions

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.m_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

class ParticipantPairAdapter(
    fieldEncoding: g_2,
    type: d_2,
    syntax: r_2, identity: Any?,
) : n_2<StreamPermission>(fieldEncoding, type, syntax, identity) {
    override fun j(value: StreamPermission): Int {
        var size = value.a().size
        size += StreamPermissionType.ADAPTER.k(1, value.canProduce)
        size += StreamPermissionType.ADAPTER.k(2, value.canConsume)
        return size
    }

    override fun e(writer: q_2, value: StreamPermission) {
        StreamPermissionType.ADAPTER.h(writer, 1, value.canProduce)
        StreamPermissionType.ADAPTER.h(writer, 2, value.canConsume)
        writer.w(value.a())
    }

    /**
     * Mirror of e: a() first, then tag 2, then tag 1. A field added to e belongs here at the
     * matching reversed spot.
     */
    override fun f(writer: p_2, value: StreamPermission) {
        writer.d(value.a())
        StreamPermissionType.ADAPTER.i(writer, 2, value.canConsume)
        StreamPermissionType.ADAPTER.i(writer, 1, value.canProduce)
    }

    override fun b(reader: v_2): StreamPermission {
        var canProduce: StreamPermissionType? = null
        var canConsume: StreamPermissionType? = null
        val token = reader.g()
        while (true) {
            when (val tag = (reader.Y as a_2).g()) {
                -1 -> break
                1 -> try {
                    canProduce = StreamPermissionType.ADAPTER.b(reader)
                } catch (e: m_2) {
                    reader.e(tag, g_2.VARINT, e.X.toLong())
                }

                2 -> try {
                    canConsume = StreamPermissionType.ADAPTER.b(reader)
                } catch (e: m_2) {
                    reader.e(tag, g_2.VARINT, e.X.toLong())
                }

                else -> (reader.r(tag))
            }
        }
        return StreamPermission(
            canProduce = canProduce,
            canConsume = canConsume,
            unknownFields = reader.j(token)
        )
    }
}
