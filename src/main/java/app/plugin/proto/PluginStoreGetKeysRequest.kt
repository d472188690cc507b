/*
 * Holds a request made of a plugin id, a store name and a list of StoreKeys, and gives it value
 * semantics. equals and hashCode both start from a() and then take the fields in declaration
 * order, and toString builds a labelled summary. Encoding and decoding live in the ADAPTER
 * companion, which is also handed to the k_2 constructor.
 */
package app.plugin.proto

import A.e_2
import app.bridge.g6_2
import buffer.j_2
import unnamed.h_2
import V6.g_2
import V6.k_2
import V6.r_2

class PluginStoreGetKeysRequest(
    @JvmField val pluginId: String,
    @JvmField val storeName: String,
    getKeys: List<StoreKeys>,
    unknownFields: j_2) : k_2(ADAPTER, unknownFields) {

    /**
     * The stored list is what g6_2.a returns for the label get_keys and the constructor argument,
     * and equals, hashCode, toString and the adapter all read this property.
     */
    @JvmField
    val getKeys: List<StoreKeys> = g6_2.a("get_keys", getKeys)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginStoreGetKeysRequest) return false
        if (a() != other.a()) return false
        if (pluginId != other.pluginId) return false
        if (storeName != other.storeName) return false
        if (getKeys != other.getKeys) return false
        return true
    }

    override fun hashCode(): Int {
        // Z holds the computed hash, and zero means none is stored yet, so an instance whose hash
        // really is 0 recomputes it on every call.
        var result = this.Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + pluginId.hashCode()
            result = result * 37 + storeName.hashCode()
            result = result * 37 + getKeys.hashCode()
            this.Z = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        e_2.z(pluginId, "plugin_id=", arrayList)
        e_2.z(storeName, "store_name=", arrayList)
        // An empty list adds nothing to the summary.
        if (getKeys.isNotEmpty()) {
            h_2.y("get_keys=", this.getKeys, arrayList)
        }
        return arrayList.joinToString(separator = ", ", prefix = "PluginStoreGetKeysRequest{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: PluginStoreGetKeysRequestAdapter = PluginStoreGetKeysRequestAdapter(
            g_2.LENGTH_DELIMITED,
            PluginStoreGetKeysRequest::class,
            r_2.PROTO_3,
            null
        )
    }

}
