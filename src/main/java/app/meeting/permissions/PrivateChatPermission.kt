/*
 * Holds four nullable flags, canSend, canReceive, text and files, plus the unknownFields passed to
 * k_2. Value equality, the hash and the readable form are all built from a() and those flags.
 */
package app.meeting.permissions

import buffer.j_2
import V6.g_2
import V6.k_2
import V6.r_2

class PrivateChatPermission(
    @JvmField
    val canSend: Boolean?,

    @JvmField
    val canReceive: Boolean?,

    @JvmField
    val text: Boolean?,

    @JvmField
    val files: Boolean?,

    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {

    override fun hashCode(): Int {
        var result = Z
        // A nonzero Z is reused. Otherwise the hash starts from the hash of a() and folds each
        // flag in order as result*37 plus 1231 for true, 1237 for false or 0 for null, and the
        // result is then stored in Z.
        if (result != 0) return result
        result = a().hashCode()
        result = result * 37 + (canSend?.hashCode() ?: 0)
        result = result * 37 + (canReceive?.hashCode() ?: 0)
        result = result * 37 + (text?.hashCode() ?: 0)
        result = result * 37 + (files?.hashCode() ?: 0)
        Z = result
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PrivateChatPermission) return false
        return a() == other.a() &&
                canSend == other.canSend &&
                canReceive == other.canReceive &&
                text == other.text &&
                files == other.files
    }

    override fun toString(): String = buildString {
        val result = ArrayList<String>()
        // Labels use snake_case rather than the property names, and null flags are left out.
        if (canSend != null) result += "can_send=$canSend"
        if (canReceive != null) result += "can_receive=$canReceive"
        if (text != null) result += "text=$text"
        if (files != null) result += "files=$files"
        result.joinTo(this, ", ", "PrivateChatPermission{", "}")
    }

    companion object {
        @JvmField
        val ADAPTER: PresetUpdatesAdapter = PresetUpdatesAdapter(g_2.LENGTH_DELIMITED, PrivateChatPermission::class,
            r_2.PROTO_3, null)
    }
}
