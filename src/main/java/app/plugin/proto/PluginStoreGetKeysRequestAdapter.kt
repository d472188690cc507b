/*
 * Converts PluginStoreGetKeysRequest to and from its encoded form by field number: 1 is the plugin
 * id, 2 the store name and 3 one StoreKeys entry handled by StoreKeys.ADAPTER. b reads tags until
 * -1 and builds the message, e writes the fields in ascending order followed by a(), and f writes
 * the same things in reverse. j sums their sizes under the same empty-string tests that e and f
 * use.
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

class PluginStoreGetKeysRequestAdapter(fieldEncoding: g_2,
                                       type: d_2,
                                       syntax: r_2,
                                       identity: Any?) :
            n_2<PluginStoreGetKeysRequest>(fieldEncoding, type, syntax, identity){
    override fun b(reader: v_2): PluginStoreGetKeysRequest {
        // Fields absent from the input keep these defaults, so input with no tag 3 yields an empty
        // list and missing strings stay "".
        val get_keys = mutableListOf<StoreKeys>()
        var plugin_id = ""
        var store_name = ""

        // The token is taken before any tag is read and given back to reader.j once the loop ends,
        // and that call's result becomes unknownFields.
        val token = reader.g()

        my_loop@ while (true) {
            val nextTag = (reader.Y as a_2).g()
            when (nextTag) {
                // -1 marks the end of the message
                -1 -> break@my_loop
                // A repeated tag 1 or 2 overwrites the earlier value, so the last one read wins.
                1 -> plugin_id = n_2.p.b(reader) as String
                2 -> store_name = n_2.p.b(reader) as String
                // Each tag 3 appends one entry, so three tag 3 fields give a list of three in the
                // order read.
                3 -> get_keys.add(StoreKeys.ADAPTER.b(reader))
                else -> reader.r(nextTag)
            }
        }

        return PluginStoreGetKeysRequest(
            pluginId = plugin_id,
            storeName = store_name,
            getKeys = get_keys,
            unknownFields = reader.j(token),
        )
    }

    override fun e(writer: q_2, value: PluginStoreGetKeysRequest) {
        val pluginID = value.pluginId
        val storeName = value.storeName
        // Empty strings are skipped here and in f and j alike, which keeps the total from j in
        // step with what is written.
        if (pluginID != "") n_2.p.h(writer, 1, value.pluginId)
        if (storeName != "") n_2.p.h(writer, 2, value.storeName)
        StoreKeys.ADAPTER.a().h(writer, 3, value.getKeys)
        writer.w(value.a())
    }

    // The reverse writer takes the fields from last to first.
    override fun f(writer: p_2, value: PluginStoreGetKeysRequest) {
        val pluginID = value.pluginId
        // Written first because this writer takes fields last to first, so a() lands after field
        // 1, the same spot e gives it.
        writer.d(value.a())
        StoreKeys.ADAPTER.a().i(writer, 3, value.getKeys)
        val storeName = value.storeName
        if (storeName != "") n_2.p.i(writer, 2, value.storeName)
        if (pluginID != "") n_2.p.i(writer, 1, value.pluginId)
    }

    override fun j(value: PluginStoreGetKeysRequest): Int {
        var total = value.a().size
        val storeName = value.storeName
        val pluginID = value.pluginId
        // Example: with both strings empty, the total is a().size plus only the size reported for
        // field 3.
        if (pluginID != "") total += n_2.p.k(1, value.pluginId)
        if (storeName != "") total += n_2.p.k(2, value.storeName)
        total += StoreKeys.ADAPTER.a().k(3, value.getKeys)
        return total
    }
}
