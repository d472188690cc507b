package app.meeting.permissions

import buffer.j_2
import V6.g_2
import V6.k_2
import V6.r_2

/**
 * The part of a PresetUpdates patch that carries the polls permissions. No field of it is read by the app, so
 * every field it carries travels in unknownFields, which equals, hashCode and the adapter keep.
 */
class Polls(
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {

    override fun hashCode(): Int {
        var result = Z
        if (result != 0) return result
        result = a().hashCode()
        Z = result
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Polls) return false
        return a() == other.a()
    }

    override fun toString(): String = "Polls{}"

    companion object {
        @JvmField
        val ADAPTER: PollsAdapter = PollsAdapter(g_2.LENGTH_DELIMITED, Polls::class, r_2.PROTO_3, null)
    }
}
