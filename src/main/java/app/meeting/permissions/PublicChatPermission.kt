/*
 * Holds three nullable flags, canSend, text and files. Equality, hashing and toString are built
 * from a() and those flags, and encoding is handed to PublicChatPermissionAdapter.
 */
package app.meeting.permissions

import buffer.j_2
import V6.g_2
import V6.k_2
import V6.r_2

class PublicChatPermission(
    @JvmField
    val canSend: Boolean?,

    @JvmField
    val text: Boolean?,

    @JvmField
    val files: Boolean?,

    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {

    override fun hashCode(): Int {
        var result = Z
        if (result != 0) return result
        result = a().hashCode()
        // For example, if a() hashes to 2 and only files is false, each null flag adds 0 and the
        // result is 2*37*37*37+1237 = 102543.
        result = result * 37 + (canSend?.hashCode() ?: 0)
        result = result * 37 + (text?.hashCode() ?: 0)
        result = result * 37 + (files?.hashCode() ?: 0)
        Z = result
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PublicChatPermission) return false
        return a() == other.a() &&
                canSend == other.canSend &&
                text == other.text &&
                files == other.files
    }

    override fun toString(): String = buildString {
        val result = ArrayList<String>()
        // Only flags that are set appear, so a value with just text set to true prints
        // PublicChatPermission{text=true}.
        if (canSend != null) result += "can_send=$canSend"
        if (text != null) result += "text=$text"
        if (files != null) result += "files=$files"
        result.joinTo(this, ", ", "PublicChatPermission{", "}")
    }

    companion object {
        /**
         * The shared adapter, which every instance passes to k_2.
         */
        @JvmField
        val ADAPTER: PublicChatPermissionAdapter =
            PublicChatPermissionAdapter(g_2.LENGTH_DELIMITED, PublicChatPermission::class, r_2.PROTO_3, null)
    }
}
