package app.plugin.proto

import A.e_2
import buffer.j_2
import V6.g_2
import V6.k_2
import V6.r_2

/**
 * Request to delete a whole plugin store. Two requests are equal only when both strings and the
 * unknown fields match.
 */
class PluginStoreDeleteRequest(
    @JvmField val pluginId: String,
    @JvmField val storeName: String,
    unknownFields: j_2) : k_2(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginStoreDeleteRequest) return false
        if (a() != other.a()) return false
        if (pluginId != other.pluginId) return false
        if (storeName != other.storeName) return false
        return true
    }

    override fun hashCode(): Int {
        // A nonzero Z is returned as is. A result of 0 is recomputed on every call.
        var result = this.Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + pluginId.hashCode()
            result = result * 37 + storeName.hashCode()
            this.Z = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        e_2.z(pluginId, "plugin_id=", arrayList)
        e_2.z(storeName, "store_name=", arrayList)
        return arrayList.joinToString(separator = ", ", prefix = "PluginStoreDeleteRequest{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: PluginStoreDeleteRequestAdapter = PluginStoreDeleteRequestAdapter(
            g_2.LENGTH_DELIMITED,
            PluginStoreDeleteRequest::class,
            r_2.PROTO_3,
            null
        )
    }

}
