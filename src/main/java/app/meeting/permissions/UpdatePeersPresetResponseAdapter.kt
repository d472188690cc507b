/*
 * Encodes and decodes UpdatePeersPresetResponse with its presets as repeated field 1. The work for
 * each entry goes through UpdatePeerPreset.ADAPTER.a().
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

class UpdatePeersPresetResponseAdapter(
    fieldEncoding: g_2,
    kotlinType: KClass<UpdatePeersPresetResponse>,
    syntax: r_2,
    identity: Any?
) : n_2<UpdatePeersPresetResponse>(fieldEncoding, kotlinType, syntax, identity) {
    /**
     * The size is value.a().size plus what UpdatePeerPreset.ADAPTER.a().k reports for the whole
     * list under field 1.
     */
    override fun j(value: UpdatePeersPresetResponse): Int {
        var size = 0
        size += value.a().size
        size += UpdatePeerPreset.ADAPTER.a().k(1, value.presets)
        return size
    }

    override fun e(writer: q_2, value: UpdatePeersPresetResponse) {
        UpdatePeerPreset.ADAPTER.a().h(writer, 1, value.presets)
        writer.w(value.a())
    }

    /**
     * Mirrors e in the opposite order, with value.a() written before field 1.
     */
    override fun f(writer: p_2, value: UpdatePeersPresetResponse) {
        writer.d(value.a())
        UpdatePeerPreset.ADAPTER.a().i(writer, 1, value.presets)
    }

    override fun b(reader: v_2): UpdatePeersPresetResponse {
        val presets = ArrayList<UpdatePeerPreset>()
        val token = reader.g()
        while (true) {
            when (val nextTag = (reader.Y as a_2).g()) {
                -1 -> break
                // Each tag 1 appends one entry, so three tag-1 records give a three-element list
                // in read order. Any other tag goes to reader.r.
                1 -> presets.add(UpdatePeerPreset.ADAPTER.b(reader))
                else -> reader.r(nextTag)
            }
        }
        return UpdatePeersPresetResponse(
            presets = presets,
            unknownFields = reader.j(token),
        )
    }
}
