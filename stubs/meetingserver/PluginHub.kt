// The meeting server stand-in's plugin events: the room's active plugins, their enable and disable
// relays, plugin events between peers and the plugins' key-value stores, kept per meeting.
package meetingserver

import app.plugin.command.PluginMessageType
import app.plugin.proto.AddPluginRequest
import app.plugin.proto.CustomPluginEventMessage
import app.plugin.proto.CustomPluginEventToPeersRequest
import app.plugin.proto.CustomPluginEventToRoomRequest
import app.plugin.proto.DisablePluginForPeersRequest
import app.plugin.proto.DisablePluginForRoomRequest
import app.plugin.proto.DisablePluginMessage
import app.plugin.proto.EnablePluginForPeersRequest
import app.plugin.proto.EnablePluginForRoomRequest
import app.plugin.proto.EnablePluginMessage
import app.plugin.proto.GetPluginsResponse
import app.plugin.proto.PluginStoreDeleteKeysRequest
import app.plugin.proto.PluginStoreDeleteRequest
import app.plugin.proto.PluginStoreGetKeysRequest
import app.plugin.proto.PluginStoreInsertKeysRequest
import app.plugin.proto.PluginStoreItem
import app.plugin.proto.PluginStoreResponse
import app.plugin.proto.RemovePluginRequest
import kotlinx.serialization.json.jsonPrimitive
import okio.ByteString

/** Active plugin id → the peer that enabled it, in activation order. */
@Suppress("UNCHECKED_CAST")
private val Meeting.activePlugins: LinkedHashMap<String, String>
    get() = state.getOrPut("plugins.active") { LinkedHashMap<String, String>() } as LinkedHashMap<String, String>

/** Plugin id → store name → key → item. */
@Suppress("UNCHECKED_CAST")
private val Meeting.pluginStores: HashMap<String, HashMap<String, LinkedHashMap<String, PluginStoreItem>>>
    get() = state.getOrPut("plugins.stores") { HashMap<String, Any>() }
        as HashMap<String, HashMap<String, LinkedHashMap<String, PluginStoreItem>>>

/** Sends [payload] under the call's event to [targets]; the sender gets it as its reply instead. */
private suspend fun SocketCall.deliver(targets: List<PeerState>, payload: ByteArray): ByteArray? {
    targets.filter { it !== peer }.forEach { hub.send(it, event, "", payload) }
    return payload
}

private fun SocketCall.everyone() = hub.server.state.locked { meeting.connectedPeers() }

private fun SocketCall.peersIn(ids: Collection<String>) = everyone().filter { it.id in ids }

private fun SocketCall.storeReply(pluginId: String, storeName: String, items: List<PluginStoreItem>) =
    PluginStoreResponse.ADAPTER.encode(PluginStoreResponse(pluginId, storeName, ArrayList(items), ByteString.EMPTY))

/** Adds the plugin events to the hub's handler table. */
fun SocketHub.installPluginHandlers() {
    handlers[PluginMessageType.GET_PLUGINS.id] = {
        val active = hub.server.state.locked { meeting.activePlugins.map { (id, by) -> EnablePluginMessage(id, by, ByteString.EMPTY) } }
        GetPluginsResponse.ADAPTER.encode(GetPluginsResponse(active, ByteString.EMPTY))
    }
    handlers[PluginMessageType.ADD_PLUGIN.id] = {
        val pluginId = AddPluginRequest.ADAPTER.decode(payload).pluginId
        hub.server.state.locked {
            require(plugins.any { it["id"]?.jsonPrimitive?.content == pluginId }) { "No such plugin" }
            meeting.activePlugins[pluginId] = peer.id
        }
        deliver(everyone(), EnablePluginMessage.ADAPTER.encode(EnablePluginMessage(pluginId, peer.id, ByteString.EMPTY)))
    }
    handlers[PluginMessageType.REMOVE_PLUGIN.id] = {
        val pluginId = RemovePluginRequest.ADAPTER.decode(payload).pluginId
        hub.server.state.locked { require(meeting.activePlugins.remove(pluginId) != null) { "Plugin not active" } }
        deliver(everyone(), DisablePluginMessage.ADAPTER.encode(DisablePluginMessage(pluginId, peer.id, ByteString.EMPTY)))
    }
    handlers[PluginMessageType.ENABLE_PLUGIN_FOR_ROOM.id] = {
        val pluginId = EnablePluginForRoomRequest.ADAPTER.decode(payload).pluginId
        deliver(everyone(), EnablePluginMessage.ADAPTER.encode(EnablePluginMessage(pluginId, peer.id, ByteString.EMPTY)))
    }
    handlers[PluginMessageType.ENABLE_PLUGIN_FOR_PEERS.id] = {
        val request = EnablePluginForPeersRequest.ADAPTER.decode(payload)
        deliver(peersIn(request.peerIds), EnablePluginMessage.ADAPTER.encode(EnablePluginMessage(request.pluginId, peer.id, ByteString.EMPTY)))
    }
    handlers[PluginMessageType.DISABLE_PLUGIN_FOR_ROOM.id] = {
        val pluginId = DisablePluginForRoomRequest.ADAPTER.decode(payload).pluginId
        deliver(everyone(), DisablePluginMessage.ADAPTER.encode(DisablePluginMessage(pluginId, peer.id, ByteString.EMPTY)))
    }
    handlers[PluginMessageType.DISABLE_PLUGIN_FOR_PEERS.id] = {
        val request = DisablePluginForPeersRequest.ADAPTER.decode(payload)
        deliver(peersIn(request.peerIds), DisablePluginMessage.ADAPTER.encode(DisablePluginMessage(request.pluginId, peer.id, ByteString.EMPTY)))
    }
    handlers[PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id] = {
        val request = CustomPluginEventToRoomRequest.ADAPTER.decode(payload)
        deliver(everyone(), CustomPluginEventMessage.ADAPTER.encode(CustomPluginEventMessage(request.pluginId, request.data, ByteString.EMPTY)))
    }
    handlers[PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id] = {
        val request = CustomPluginEventToPeersRequest.ADAPTER.decode(payload)
        deliver(peersIn(request.peerIds), CustomPluginEventMessage.ADAPTER.encode(CustomPluginEventMessage(request.pluginId, request.data, ByteString.EMPTY)))
    }
    handlers[PluginMessageType.STORE_INSERT_KEYS.id] = {
        val request = PluginStoreInsertKeysRequest.ADAPTER.decode(payload)
        val now = System.currentTimeMillis().toString()
        val items = request.insertKeys.map { PluginStoreItem(now, peer.id, it.storeKey, it.payload ?: ByteString.EMPTY, ByteString.EMPTY) }
        hub.server.state.locked {
            val store = meeting.pluginStores.getOrPut(request.pluginId) { HashMap() }.getOrPut(request.storeName) { LinkedHashMap() }
            items.forEach { store[it.storeKey] = it }
        }
        deliver(everyone(), storeReply(request.pluginId, request.storeName, items))
    }
    handlers[PluginMessageType.STORE_GET_KEYS.id] = {
        val request = PluginStoreGetKeysRequest.ADAPTER.decode(payload)
        // No keys asks for the whole store.
        val items = hub.server.state.locked {
            val store = meeting.pluginStores[request.pluginId]?.get(request.storeName).orEmpty()
            if (request.getKeys.isEmpty()) store.values.toList() else request.getKeys.mapNotNull { store[it.storeKey] }
        }
        storeReply(request.pluginId, request.storeName, items)
    }
    handlers[PluginMessageType.STORE_DELETE_KEYS.id] = {
        val request = PluginStoreDeleteKeysRequest.ADAPTER.decode(payload)
        val removed = hub.server.state.locked {
            val store = meeting.pluginStores[request.pluginId]?.get(request.storeName)
            request.deleteKeys.mapNotNull { store?.remove(it.storeKey) }
        }
        deliver(everyone(), storeReply(request.pluginId, request.storeName, removed))
    }
    handlers[PluginMessageType.STORE_DELETE.id] = {
        val request = PluginStoreDeleteRequest.ADAPTER.decode(payload)
        hub.server.state.locked { meeting.pluginStores[request.pluginId]?.remove(request.storeName) }
        deliver(everyone(), storeReply(request.pluginId, request.storeName, emptyList()))
    }
}
