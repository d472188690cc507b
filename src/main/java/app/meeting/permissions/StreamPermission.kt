/*
 * Holds a pair of optional stream permission values, one for producing and one for consuming,
 * together with unknownFields. It ties them to an ADAPTER built as a ParticipantPairAdapter with
 * length-delimited encoding and proto3 syntax.
 */
package app.meeting.permissions

import V6.g_2
import V6.k_2
import V6.n_2
import V6.r_2
import buffer.j_2

class StreamPermission(
    @JvmField val canProduce: StreamPermissionType?,
    @JvmField val canConsume: StreamPermissionType?,
    unknownFields: j_2
) : k_2(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is StreamPermission) return false
        if (a() != other.a()) return false
        if (canProduce != other.canProduce) return false
        if (canConsume != other.canConsume) return false
        return true
    }

    /**
     * The hash is stored in Z and recomputed only while Z is 0, so a hash that happens to equal 0
     * is rebuilt on every call. A null canProduce or canConsume adds 0 to the running sum at that
     * step.
     */
    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + (canProduce?.hashCode() ?: 0)
            result = result * 37 + (canConsume?.hashCode() ?: 0)
            Z = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (canProduce != null) result += """can_produce=$canProduce"""
        if (canConsume != null) result += """can_consume=$canConsume"""
        return result.joinToString(prefix = "StreamPermission{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: n_2<StreamPermission> = ParticipantPairAdapter(
            g_2.LENGTH_DELIMITED,
            StreamPermission::class,
            r_2.PROTO_3,
            null
        )
    }
}
