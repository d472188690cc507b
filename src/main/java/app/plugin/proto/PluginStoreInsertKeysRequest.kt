/*
 * Carries a plugin id, a store name and the StoreKeys entries to insert, with value equality, a
 * cached hash and a labelled text form. equals compares a() first and then each field, and
 * hashCode folds the same values with factor 37. The ADAPTER companion does the encoding and is
 * passed to the k_2 constructor, so each instance is tied to it.
 */
package app.plugin.proto

import A.e_2
import app.bridge.g6_2
import buffer.j_2
import unnamed.h_2
import V6.g_2
import V6.k_2
import V6.r_2

class PluginStoreInsertKeysRequest(
    @JvmField val pluginId: String,
    @JvmField val storeName: String,
    insertKeys: List<StoreKeys>,
    unknownFields: j_2) : k_2(ADAPTER, unknownFields) {

    /**
     * insertKeys holds what g6_2.a returns for the label insert_keys and the given list, and every
     * member below reads this property rather than the argument.
     */
    @JvmField
    val insertKeys: List<StoreKeys> = g6_2.a("insert_keys", insertKeys)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginStoreInsertKeysRequest) return false
        if (a() != other.a()) return false
        if (pluginId != other.pluginId) return false
        if (storeName != other.storeName) return false
        if (insertKeys != other.insertKeys) return false
        return true
    }

    override fun hashCode(): Int {
        // A Z of zero means no stored hash yet, and the result is kept in Z so later calls skip
        // the work unless the hash itself is 0.
        var result = this.Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + pluginId.hashCode()
            result = result * 37 + storeName.hashCode()
            result = result * 37 + insertKeys.hashCode()
            this.Z = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        e_2.z(pluginId, "plugin_id=", arrayList)
        e_2.z(storeName, "store_name=", arrayList)
        // With no keys to insert, no insert_keys entry appears in the summary.
        if (insertKeys.isNotEmpty()) {
            h_2.y("insert_keys=", this.insertKeys, arrayList)
        }
        return arrayList.joinToString(separator = ", ", prefix = "PluginStoreInsertKeysRequest{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: PluginStoreInsertKeysRequestAdapter = PluginStoreInsertKeysRequestAdapter(
            g_2.LENGTH_DELIMITED,
            PluginStoreInsertKeysRequest::class,
            r_2.PROTO_3,
            null
        )
    }

}
