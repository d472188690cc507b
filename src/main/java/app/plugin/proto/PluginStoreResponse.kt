/*
 * Holds the reply for one plugin store: plugin id, store name and a list of PluginStoreItem
 * entries, with equality over a() and the fields, a hash kept in Z and a labelled text form. The
 * ADAPTER companion handles encoding and is passed to the k_2 constructor. Unlike the request
 * classes, the constructor takes an ArrayList, which is what the adapter builds.
 */
package app.plugin.proto

import A.e_2
import app.bridge.g6_2
import buffer.j_2
import unnamed.h_2
import V6.g_2
import V6.k_2
import V6.r_2

class PluginStoreResponse(
    @JvmField val pluginId: String,
    @JvmField val storeName: String,
    storeItems: ArrayList<PluginStoreItem>,
    unknownFields: j_2) : k_2(ADAPTER, unknownFields) {

    /**
     * storeItems is the result of g6_2.a for the label store_items, exposed as a read-only List.
     */
    @JvmField
    val storeItems: List<PluginStoreItem> = g6_2.a("store_items", storeItems)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginStoreResponse) return false
        if (a() != other.a()) return false
        if (pluginId != other.pluginId) return false
        if (storeName != other.storeName) return false
        if (storeItems != other.storeItems) return false
        return true
    }

    override fun hashCode(): Int {
        // A zero Z means nothing is cached, so a hash that computes to 0 stays 0 in Z and is
        // redone each time.
        var result = this.Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + pluginId.hashCode()
            result = result * 37 + storeName.hashCode()
            result = result * 37 + storeItems.hashCode()
            this.Z = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        e_2.z(pluginId, "plugin_id=", arrayList)
        e_2.z(storeName, "store_name=", arrayList)
        // An empty item list leaves store_items out of the summary.
        if (storeItems.isNotEmpty()) {
            h_2.y("store_items=", this.storeItems, arrayList)
        }
        return arrayList.joinToString(separator = ", ", prefix = "PluginStoreResponse{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: PluginStoreResponseAdapter = PluginStoreResponseAdapter(
            g_2.LENGTH_DELIMITED,
            PluginStoreResponse::class,
            r_2.PROTO_3,
            null
        )
    }

}
