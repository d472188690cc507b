/*
 * Wraps a list of UpdatePeerPreset entries plus unknownFields, and exposes
 * UpdatePeersPresetResponseAdapter as its ADAPTER. While decoding, the adapter builds the
 * ArrayList and passes it to the constructor.
 */
package app.meeting.permissions

import V6.g_2
import V6.k_2
import V6.n_2
import V6.r_2
import app.bridge.g6_2
import buffer.j_2

class UpdatePeersPresetResponse(
    presets: ArrayList<UpdatePeerPreset>,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    /**
     * The exposed list is whatever g6_2.a returns for the constructor's list under the label
     * update_peers_presets. equals, hashCode and toString all use this property, not the
     * constructor argument.
     */
    @JvmField
    val presets: List<UpdatePeerPreset> = g6_2.a("update_peers_presets", presets)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UpdatePeersPresetResponse) return false
        if (a() != other.a()) return false
        if (presets != other.presets) return false
        return true
    }

    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + presets.hashCode()
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // With an empty list nothing is added, so the output is just UpdatePeersPresetResponse{}.
        if (presets.isNotEmpty()) result += """update_peers_presets=$presets"""
        return result.joinToString(prefix = "UpdatePeersPresetResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: n_2<UpdatePeersPresetResponse> = UpdatePeersPresetResponseAdapter(
            fieldEncoding = g_2.LENGTH_DELIMITED,
            kotlinType = UpdatePeersPresetResponse::class,
            syntax = r_2.PROTO_3,
            identity = null
        )
    }
}
