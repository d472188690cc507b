/*
 * Converts PluginStoreResponse to and from its encoded form: field 1 is the plugin id, 2 the store
 * name and 3 one PluginStoreItem, handled by PluginStoreItem.ADAPTER. b reads tags until -1, e
 * writes fields 1 to 3 and then a(), and f writes the reverse. j totals sizes under the same
 * empty-string tests.
 */
package app.plugin.proto

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

class PluginStoreResponseAdapter(fieldEncoding: g_2,
                                 type: d_2,
                                 syntax: r_2,
                                 identity: Any?) :
            n_2<PluginStoreResponse>(fieldEncoding, type, syntax, identity){
    override fun b(reader: v_2): PluginStoreResponse {
        // An ArrayList, because the PluginStoreResponse constructor requires one. It stays empty
        // when no tag 3 is read.
        val store_items = ArrayList<PluginStoreItem>()
        var plugin_id = ""
        var store_name = ""

        // The token taken here is given back to reader.j after the loop, and the result is stored
        // as unknownFields.
        val token = reader.g()

        my_loop@ while (true) {
            val nextTag = (reader.Y as a_2).g()
            when (nextTag) {
                // -1 marks the end of the message
                -1 -> break@my_loop
                // Repeated tags 1 or 2 overwrite, so the last value read is kept.
                1 -> plugin_id = n_2.p.b(reader) as String
                2 -> store_name = n_2.p.b(reader) as String
                // Each tag 3 is decoded as a whole PluginStoreItem and appended, so items keep
                // their input order.
                3 -> store_items.add(PluginStoreItem.ADAPTER.b(reader))
                else -> reader.r(nextTag)
            }
        }

        return PluginStoreResponse(
            pluginId = plugin_id,
            storeName = store_name,
            storeItems = store_items,
            unknownFields = reader.j(token),
        )
    }

    override fun e(writer: q_2, value: PluginStoreResponse) {
        val pluginID = value.pluginId
        val storeName = value.storeName
        // Empty strings are left out here, in f and in j alike, so the size from j matches the
        // bytes written.
        if (pluginID != "") n_2.p.h(writer, 1, value.pluginId)
        if (storeName != "") n_2.p.h(writer, 2, value.storeName)
        PluginStoreItem.ADAPTER.a().h(writer, 3, value.storeItems)
        writer.w(value.a())
    }

    // The reverse writer takes the fields from last to first.
    override fun f(writer: p_2, value: PluginStoreResponse) {
        val pluginID = value.pluginId
        // First here because this writer works last to first, which places a() after field 1 as in
        // e.
        writer.d(value.a())
        PluginStoreItem.ADAPTER.a().i(writer, 3, value.storeItems)
        val storeName = value.storeName
        if (storeName != "") n_2.p.i(writer, 2, value.storeName)
        if (pluginID != "") n_2.p.i(writer, 1, value.pluginId)
    }

    override fun j(value: PluginStoreResponse): Int {
        // Example: with plugin id "" and store name "s", the total is a().size plus the field 2
        // size plus the field 3 size.
        var total = value.a().size
        val storeName = value.storeName
        val pluginID = value.pluginId
        if (pluginID != "") total += n_2.p.k(1, value.pluginId)
        if (storeName != "") total += n_2.p.k(2, value.storeName)
        total += PluginStoreItem.ADAPTER.a().k(3, value.storeItems)
        return total
    }
}
