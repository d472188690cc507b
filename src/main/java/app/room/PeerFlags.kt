/*
 * Holds a peer's preset name, recorder type and hidden flag as a proto3 message. Equality and
 * hashing also take in the unknown fields from a(), while toString shows only the three named
 * fields.
 */
package app.room

import java.util.ArrayList
import kotlin.reflect.KClass

class PeerFlags(
    @JvmField
    val preset_name: String,
    @JvmField
    val recorder_type: String,
    @JvmField
    val hidden_participant: Boolean,
    unknownFields: q9.j_2
) : V6.k_2(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerFlags) return false
        if (a() != other.a()) return false
        if (preset_name != other.preset_name) return false
        if (recorder_type != other.recorder_type) return false
        if (hidden_participant != other.hidden_participant) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in Z and computed on first use. A Z of 0 means not yet computed, so a
        // hash that really is 0 gets recomputed on each call.
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + preset_name.hashCode()
            result = result * 37 + recorder_type.hashCode()
            result = result * 37 + hidden_participant.hashCode()
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        A.e_2.z(preset_name, "preset_name=", result)
        A.e_2.z(recorder_type, "recorder_type=", result)
        // hidden_participant is always listed, while the two string fields go through A.e_2.z.
        result += "hidden_participant=$hidden_participant"
        return result.joinToString(prefix = "PeerFlags{", separator = ", ", postfix = "}")
    }

    companion object {
        /**
         * ADAPTER is passed to the superclass constructor, so each instance refers to this one
         * shared PeerFlagsAdapter.
         */
        @JvmField
        val ADAPTER: PeerFlagsAdapter = PeerFlagsAdapter(
            V6.g_2.LENGTH_DELIMITED,
            PeerFlags::class as KClass<*>,
            V6.r_2.PROTO_3,
            null
        )
    }
}
