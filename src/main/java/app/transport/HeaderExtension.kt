/*
 * Holds one header extension, made of an optional direction and a required uri, as a message with
 * extra unknownFields passed to k_2 with HeaderExtensionAdapter; equals, hashCode and toString all
 * use both fields and a().
 */
package app.transport

import A.e_2
import V6.g_2
import V6.k_2
import V6.r_2
import buffer.j_2

class HeaderExtension(
    @JvmField
    val direction: String?,
    @JvmField
    val uri: String,
    unknownFields: j_2 = j_2.EMPTY
) : k_2(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HeaderExtension) return false
        if (a() != other.a()) return false
        if (direction != other.direction) return false
        if (uri != other.uri) return false
        return true
    }

    /**
     * Folded with a factor of 37 and stored in Z; a null direction adds 0 before the uri step.
     */
    override fun hashCode(): Int {
        var result = Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + (direction?.hashCode() ?: 0)
            result = result * 37 + uri.hashCode()
            Z = result
        }
        return result
    }

    /**
     * direction is listed only when non-null, while uri always appears.
     */
    override fun toString(): String {
        val result = ArrayList<String>()
        if (direction != null) e_2.z(direction, "direction=", result)
        e_2.z(uri, "uri=", result)
        return result.joinToString(prefix = "HeaderExtension{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER = HeaderExtensionAdapter(g_2.LENGTH_DELIMITED, HeaderExtension::class, r_2.PROTO_3, null)
    }
}
