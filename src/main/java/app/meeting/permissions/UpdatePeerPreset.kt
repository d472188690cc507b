/*
 * Carries a userIds string and an optional PresetUpdates patch for one peer, plus unknownFields.
 * Its ADAPTER is an UpdatePeerPresetAdapter, and UpdatePeersPresetResponse uses that ADAPTER for
 * each list entry.
 */
package app.meeting.permissions

import V6.g_2
import V6.k_2
import V6.n_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

class UpdatePeerPreset(
    @JvmField val userIds: String,
    @JvmField val patch: PresetUpdates?,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UpdatePeerPreset) return false
        if (a() != other.a()) return false
        if (userIds != other.userIds) return false
        if (patch != other.patch) return false
        return true
    }

    /**
     * Z keeps the hash once it has been computed, and only a zero Z triggers recomputation. A null
     * patch counts as 0 in the sum.
     */
    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + userIds.hashCode()
            result = result * 37 + (patch?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // userIds is always handed to StringConcat.addLabeled together with its label, while patch
        // is listed only when it is non-null.
        StringConcat.addLabeled(userIds, """user_ids=""", result)
        if (patch != null) result += """patch=$patch"""
        return result.joinToString(prefix = "UpdatePeerPreset{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: n_2<UpdatePeerPreset> = UpdatePeerPresetAdapter(
            fieldEncoding = g_2.LENGTH_DELIMITED,
            kotlinType = UpdatePeerPreset::class,
            syntax = r_2.PROTO_3,
            identity = null
        )
    }
}
