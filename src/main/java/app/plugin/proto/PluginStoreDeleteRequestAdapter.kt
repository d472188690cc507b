package app.plugin.proto

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

/**
 * Tags 1 plugin_id and 2 store_name, as in the other plugin store requests. b, e, f and j must
 * use the same numbers or written messages will not read back.
 */
class PluginStoreDeleteRequestAdapter(fieldEncoding: g_2,
                                      type: d_2,
                                      syntax: r_2,
                                      identity: Any?) :
            n_2<PluginStoreDeleteRequest>(fieldEncoding, type, syntax, identity){
    override fun b(reader: v_2): PluginStoreDeleteRequest {
        var plugin_id = ""
        var store_name = ""

        val token = reader.g()

        // A repeated tag 1 or 2 overwrites the earlier value.
        my_loop@ while (true) {
            val nextTag = (reader.Y as a_2).g()
            when (nextTag) {
                // -1 marks the end of the message
                -1 -> break@my_loop
                1 -> plugin_id = n_2.p.b(reader) as String
                2 -> store_name = n_2.p.b(reader) as String
                else -> reader.r(nextTag)
            }
        }

        return PluginStoreDeleteRequest(
            pluginId = plugin_id,
            storeName = store_name,
            unknownFields = reader.j(token),
        )
    }

    override fun e(writer: q_2, value: PluginStoreDeleteRequest) {
        // Empty strings are skipped here, in f and in j alike. An absent field reads back as "".
        if (value.pluginId != "") n_2.p.h(writer, 1, value.pluginId)
        if (value.storeName != "") n_2.p.h(writer, 2, value.storeName)
        writer.w(value.a())
    }

    // The reverse writer takes the fields from last to first.
    override fun f(writer: p_2, value: PluginStoreDeleteRequest) {
        writer.d(value.a())
        if (value.storeName != "") n_2.p.i(writer, 2, value.storeName)
        if (value.pluginId != "") n_2.p.i(writer, 1, value.pluginId)
    }

    override fun j(value: PluginStoreDeleteRequest): Int {
        var total = value.a().size
        if (value.pluginId != "") total += n_2.p.k(1, value.pluginId)
        if (value.storeName != "") total += n_2.p.k(2, value.storeName)
        return total
    }
}
