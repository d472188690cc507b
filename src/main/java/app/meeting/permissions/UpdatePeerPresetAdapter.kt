/*
 * Sizes, writes and reads UpdatePeerPreset values, with userIds as field 1 and patch as field 2.
 * The patch is handled through PresetUpdates.ADAPTER.
 */
package app.meeting.permissions

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import kotlin.reflect.KClass

class UpdatePeerPresetAdapter(
    fieldEncoding: g_2,
    kotlinType: KClass<UpdatePeerPreset>,
    syntax: r_2,
    identity: Any?
) : n_2<UpdatePeerPreset>(fieldEncoding, kotlinType, syntax, identity) {
    /**
     * The size is value.a().size plus the sizes of the fields that e writes, so both methods must
     * skip the same cases. An empty userIds and a null patch add nothing.
     */
    override fun j(value: UpdatePeerPreset): Int {
        var size = 0
        size += value.a().size
        if (value.userIds != "") {
            size += p.k(1, value.userIds)
        }
        if (value.patch != null) {
            size += PresetUpdates.ADAPTER.k(2, value.patch)
        }
        return size
    }

    override fun e(writer: q_2, value: UpdatePeerPreset) {
        if (value.userIds != "") {
            p.h(writer, 1, value.userIds)
        }
        if (value.patch != null) {
            PresetUpdates.ADAPTER.h(writer, 2, value.patch)
        }
        writer.w(value.a())
    }

    /**
     * Runs e's steps in the opposite order: value.a() first, then field 2, then field 1.
     */
    override fun f(writer: p_2, value: UpdatePeerPreset) {
        writer.d(value.a())
        if (value.patch != null) {
            PresetUpdates.ADAPTER.i(writer, 2, value.patch)
        }
        if (value.userIds != "") {
            p.i(writer, 1, value.userIds)
        }
    }

    /**
     * Tags are read until -1. A repeated tag 1 or 2 overwrites the earlier value, and any other
     * tag goes to reader.r. The token from reader.g() is passed back to reader.j to build
     * unknownFields.
     */
    override fun b(reader: v_2): UpdatePeerPreset {
        var userIds: String = ""
        var patch: PresetUpdates? = null
        val token = reader.g()
        while (true) {
            when (val nextTag = (reader.Y as a_2).g()) {
                -1 -> break
                1 -> userIds = p.b(reader)
                2 -> patch = PresetUpdates.ADAPTER.b(reader)
                else -> reader.r(nextTag)
            }
        }
        return UpdatePeerPreset(
            userIds = userIds,
            patch = patch,
            unknownFields = reader.j(token),
        )
    }
}
