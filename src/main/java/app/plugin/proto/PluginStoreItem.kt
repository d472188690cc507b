/*
 * Represents one stored item: three strings (timestamp, peer id, store key) and a j_2 payload,
 * compared by a() and then each field in order. hashCode caches its result in Z, and toString
 * lists every field with its label. The ADAPTER companion encodes and decodes it and is given to
 * the k_2 constructor.
 */
package app.plugin.proto

import A.e_2
import buffer.j_2
import V6.g_2
import V6.k_2
import V6.r_2

class PluginStoreItem(
    @JvmField val timestamp: String,
    @JvmField val peerId: String,
    @JvmField val storeKey: String,
    @JvmField val payload: j_2,
    unknownFields: j_2) : k_2(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginStoreItem) return false
        if (a() != other.a()) return false
        if (timestamp != other.timestamp) return false
        if (peerId != other.peerId) return false
        if (storeKey != other.storeKey) return false
        // The payload takes part in equality as a j_2 value, so two items that differ only in
        // payload are unequal.
        if (payload != other.payload) return false
        return true
    }

    override fun hashCode(): Int {
        // Zero in Z means no cached hash, so a hash that truly equals 0 is recomputed on each
        // call. The four fields are folded in declaration order, each step multiplying by 37
        // before adding.
        var result = this.Z
        if (result == 0) {
            result = a().hashCode()
            result = result * 37 + timestamp.hashCode()
            result = result * 37 + peerId.hashCode()
            result = result * 37 + storeKey.hashCode()
            result = result * 37 + payload.hashCode()
            this.Z = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        e_2.z(timestamp, "timestamp=", arrayList)
        e_2.z(peerId, "peer_id=", arrayList)
        e_2.z(storeKey, "store_key=", arrayList)
        // payload is always listed, even when it equals the default j_2.EMPTY. The strings instead go
        // through e_2.z.
        arrayList.add("payload=" + payload)
        return arrayList.joinToString(separator = ", ", prefix = "PluginStoreItem{", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: PluginStoreItemAdapter = PluginStoreItemAdapter(
            g_2.LENGTH_DELIMITED,
            PluginStoreItem::class,
            r_2.PROTO_3,
            null
        )
    }

}
