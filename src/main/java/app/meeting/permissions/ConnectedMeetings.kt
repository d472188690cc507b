package app.meeting.permissions

import buffer.j_2
import V6.g_2
import V6.k_2
import V6.r_2

/**
 * The part of a PresetUpdates patch that carries the connected-meetings permissions. No field of it is read by the app, so
 * every field it carries travels in unknownFields, which equals, hashCode and the adapter keep.
 */
class ConnectedMeetings(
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
        if (other !is ConnectedMeetings) return false
        return a() == other.a()
    }

    override fun toString(): String = "ConnectedMeetings{}"

    companion object {
        @JvmField
        val ADAPTER: ConnectedMeetingsAdapter = ConnectedMeetingsAdapter(g_2.LENGTH_DELIMITED, ConnectedMeetings::class, r_2.PROTO_3, null)
    }
}
