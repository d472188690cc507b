/*
 * Routes an incoming plugin message by its concrete type. AddPlugin and RemovePlugin change the
 * manager's own plugin set through enablePlugin and disablePlugin. Each other handled type is
 * repacked into a small JSON object and handed to dispatchToPlugin, along with its plugin id,
 * message code and request id. Store messages put the store name and the converted store items
 * into that payload.
 */
package app.plugin.command

import app.media.compat.CompatHelper
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Handles an incoming plugin message: adds/removes plugins locally or forwards the payload to the plugin.
internal suspend fun RtkPluginManager.dispatch(message: PluginMessage) {
    when (message) {
        is AddPlugin -> {
            // The lookup yields null when the plugin has no entry or no local state, and null is
            // not equal to true. In that case the next check falls through and enablePlugin runs.
            val state = enabledPlugins[message.pluginId]?.localState
            // Returning here makes a repeated AddPlugin for an already enabled plugin a no-op.
            if (state?.enabled == true) return
            enablePlugin(message.pluginId, message.enabledBy)
        }

        is RemovePlugin -> disablePlugin(message.pluginId)

        is EnablePluginForPeers -> {
            // The payload holds only who enabled the plugin. The plugin id, code and id are passed
            // as separate arguments.
            val data = buildJsonObject { put("enabledBy", message.enabledBy) }
            dispatchToPlugin(message.pluginId, message.code, message.id, data)
        }
        is EnablePluginForRoom -> {
            val data = buildJsonObject { put("enabledBy", message.enabledBy) }
            dispatchToPlugin(message.pluginId, message.code, message.id, data)
        }
        is DisablePluginForPeers -> {
            val data = buildJsonObject { put("disabledBy", message.disabledBy) }
            // This branch passes the message's requestId, whereas the enable branches pass id.
            dispatchToPlugin(message.pluginId, message.code, message.requestId, data)
        }
        is DisablePluginForRoom -> {
            val data = buildJsonObject { put("disabledBy", message.disabledBy) }
            dispatchToPlugin(message.pluginId, message.code, message.id, data)
        }

        is CustomPluginEventToPeers ->
            dispatchToPlugin(message.pluginId, message.code, message.requestId,
                buildJsonObject { put("data", message.pluginData) })
        is CustomPluginEventToRoom ->
            dispatchToPlugin(message.pluginId, message.code, message.requestId,
                buildJsonObject { put("data", message.pluginData) })

        is StoreInsertKeys -> {
            // The plugin id that routes the dispatch comes from the nested store, not from a field
            // on the message.
            val store = message.pluginStore
            val data = buildJsonObject {
                put("storeName", store.storeName)
                // The store items go through CompatHelper.pluginStoreToJson, so the plugin
                // receives them in that helper's JSON shape.
                put("storeItems", CompatHelper.pluginStoreToJson(store))
            }
            dispatchToPlugin(store.pluginId, message.code, message.id, data)
        }
        is StoreGetKeys -> {
            val store = message.pluginStore
            val data = buildJsonObject {
                put("storeName", store.storeName)
                put("storeItems", CompatHelper.pluginStoreToJson(store))
            }
            dispatchToPlugin(store.pluginId, message.code, message.id, data)
        }
        is StoreDeleteKeys -> {
            val store = message.pluginStore
            val data = buildJsonObject {
                put("storeName", store.storeName)
                put("storeItems", CompatHelper.pluginStoreToJson(store))
            }
            dispatchToPlugin(store.pluginId, message.code, message.id, data)
        }
        is StoreDelete ->
            dispatchToPlugin(message.pluginId, message.code, message.id,
                buildJsonObject { put("storeName", message.storeName) })
    }
}
