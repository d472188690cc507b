/*
 * Turns one JSON message from a plugin into a protobuf request sent over the plugin service
 * socket, a JSON reply to that same plugin, or an event for the host's listeners.
 * handlePluginMessage reads an integer "type", an optional "uuid" and a "payload" element, and the
 * type picks a branch. Request branches put pluginId and the parsed fields into a proto request,
 * encode it with that request's ADAPTER, and send it under the same type id. Callback branches
 * answer through dispatchToPlugin with the same type. Most malformed or missing input ends the
 * call with nothing sent and no reply.
 */
package app.plugin.command

import app.bridge.toJavaObject
import app.events2.PluginEmitter
import app.log.BatchLogger
import app.media.compat.CompatHelper
import app.plugin.proto.CustomPluginEventToPeersRequest
import app.plugin.proto.CustomPluginEventToRoomRequest
import app.plugin.proto.DisablePluginForPeersRequest
import app.plugin.proto.DisablePluginForRoomRequest
import app.plugin.proto.EnablePluginForPeersRequest
import app.plugin.proto.EnablePluginForRoomRequest
import app.plugin.proto.PluginStoreDeleteKeysRequest
import app.plugin.proto.PluginStoreDeleteRequest
import app.plugin.proto.PluginStoreGetKeysRequest
import app.plugin.proto.PluginStoreInsertKeysRequest
import app.plugin.proto.StoreKeys
import app.plugin2.PluginCallbackType
import app.plugin2.PluginMessage
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import buffer.ByteString

/**
 * Returns the "key" strings of the array's objects in order, skipping entries without one and
 * keeping duplicates; for example, [{"key":"a"},{},{"key":"a"}] gives [a, a]. An element that is
 * not an object makes jsonObject throw, and the exception goes to the caller.
 */
private fun collectStoreKeys(array: kotlinx.serialization.json.JsonArray): MutableList<String> {
    val keys = mutableListOf<String>()
    for (element in array) {
        val entry = element.jsonObject
        val key = entry["key"]?.jsonPrimitive?.content ?: continue
        keys.add(key)
    }
    return keys
}

suspend fun RtkPluginManager.handlePluginMessage(pluginId: String, message: PluginMessage) {
    val payload = message.message
    // A missing "type" returns quietly, but a value that cannot be read as an int makes the int
    // accessor throw out of this function.
    val type = payload["type"]?.jsonPrimitive?.int ?: return
    // May be null. It is passed unchanged to every send and dispatchToPlugin call below.
    val uuid = payload["uuid"]?.jsonPrimitive?.content
    val data = payload["payload"]
    val service = pluginService

    when (type) {
        // The payload may be any JSON kind, including a primitive or array, and is serialized
        // whole; only an absent payload stops the call.
        PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id -> {
            val rawData = data ?: return
            val bytes = CompatHelper.serializeToByteString(service.json, rawData)
            val request = CustomPluginEventToRoomRequest(
                pluginId,
                bytes,
                ByteString.EMPTY
            )
            service.socket.send(PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, CustomPluginEventToRoomRequest.ADAPTER.encode(request), uuid)
        }
        PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id -> {
            // The same object that holds the peer list is serialized as the event body, so the
            // peer fields also travel inside the payload bytes. A non-object payload, or a null
            // result from parsePeerIds, sends nothing.
            val obj = data as? JsonObject ?: return
            val peerIds = parsePeerIds(obj) ?: return
            val payloadBytes = CompatHelper.serializeToByteString(service.json, obj)
            val request = CustomPluginEventToPeersRequest(
                pluginId,
                peerIds,
                payloadBytes,
                ByteString.EMPTY
            )
            service.socket.send(PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, CustomPluginEventToPeersRequest.ADAPTER.encode(request), uuid)
        }
        // The room-wide enable and disable requests ignore the payload and carry only the plugin
        // id.
        PluginMessageType.ENABLE_PLUGIN_FOR_ROOM.id -> {
            val request = EnablePluginForRoomRequest(pluginId, ByteString.EMPTY)
            service.socket.send(PluginMessageType.ENABLE_PLUGIN_FOR_ROOM.id, EnablePluginForRoomRequest.ADAPTER.encode(request), uuid)
        }
        PluginMessageType.ENABLE_PLUGIN_FOR_PEERS.id -> {
            val obj = data as? JsonObject ?: return
            val peerIds = parsePeerIds(obj) ?: return
            val request = EnablePluginForPeersRequest(pluginId, peerIds, ByteString.EMPTY)
            service.socket.send(PluginMessageType.ENABLE_PLUGIN_FOR_PEERS.id, EnablePluginForPeersRequest.ADAPTER.encode(request), uuid)
        }
        PluginMessageType.DISABLE_PLUGIN_FOR_ROOM.id -> {
            val request = DisablePluginForRoomRequest(pluginId, ByteString.EMPTY)
            service.socket.send(PluginMessageType.DISABLE_PLUGIN_FOR_ROOM.id, DisablePluginForRoomRequest.ADAPTER.encode(request), uuid)
        }
        PluginMessageType.DISABLE_PLUGIN_FOR_PEERS.id -> {
            val obj = data as? JsonObject ?: return
            val peerIds = parsePeerIds(obj) ?: return
            val request = DisablePluginForPeersRequest(pluginId, peerIds, ByteString.EMPTY)
            service.socket.send(PluginMessageType.DISABLE_PLUGIN_FOR_PEERS.id, DisablePluginForPeersRequest.ADAPTER.encode(request), uuid)
        }
        PluginMessageType.STORE_INSERT_KEYS.id -> {
            val obj = data as? JsonObject ?: return
            val store = obj["store"]?.jsonPrimitive?.content ?: return
            val insertKeys = obj["insertKeys"] ?: return
            // Items without a "key" are dropped. An item without "payload" gives a StoreKeys with
            // a null payload; otherwise the payload is serialized. For example,
            // [{"key":"a","payload":{"x":1}},{"payload":2}] yields one entry, for "a". A non-array
            // insertKeys or a non-object item throws.
            val storeKeys = insertKeys.jsonArray.mapNotNull { elem ->
                val item = elem.jsonObject
                val key = item["key"]?.jsonPrimitive?.content ?: return@mapNotNull null
                val itemPayload = item["payload"]
                StoreKeys(
                    storeKey = key,
                    payload = itemPayload?.let { CompatHelper.serializeToByteString(service.json, it) }
                )
            }
            val request = PluginStoreInsertKeysRequest(pluginId, store, storeKeys, ByteString.EMPTY)
            service.socket.send(PluginMessageType.STORE_INSERT_KEYS.id, PluginStoreInsertKeysRequest.ADAPTER.encode(request), uuid)
        }
        PluginMessageType.STORE_GET_KEYS.id -> {
            val obj = data as? JsonObject ?: return
            val store = obj["store"]?.jsonPrimitive?.content ?: return
            val getKeys = obj["getKeys"] ?: return
            // Get and delete both use collectStoreKeys, so their StoreKeys hold only storeKey and
            // no payload.
            val storeKeys = collectStoreKeys(getKeys.jsonArray).map { StoreKeys(storeKey = it) }
            val request = PluginStoreGetKeysRequest(pluginId, store, storeKeys, ByteString.EMPTY)
            service.socket.send(PluginMessageType.STORE_GET_KEYS.id, PluginStoreGetKeysRequest.ADAPTER.encode(request), uuid)
        }
        PluginMessageType.STORE_DELETE_KEYS.id -> {
            val obj = data as? JsonObject ?: return
            val store = obj["store"]?.jsonPrimitive?.content ?: return
            val deleteKeys = obj["deleteKeys"] ?: return
            val storeKeys = collectStoreKeys(deleteKeys.jsonArray).map { StoreKeys(storeKey = it) }
            val request = PluginStoreDeleteKeysRequest(pluginId, store, storeKeys, ByteString.EMPTY)
            service.socket.send(PluginMessageType.STORE_DELETE_KEYS.id, PluginStoreDeleteKeysRequest.ADAPTER.encode(request), uuid)
        }
        // Deleting a whole store needs only the store name, and a missing name sends nothing.
        PluginMessageType.STORE_DELETE.id -> {
            val obj = data as? JsonObject ?: return
            val store = obj["store"]?.jsonPrimitive?.content ?: return
            val request = PluginStoreDeleteRequest(pluginId, store, ByteString.EMPTY)
            service.socket.send(PluginMessageType.STORE_DELETE.id, PluginStoreDeleteRequest.ADAPTER.encode(request), uuid)
        }
        // No reply is dispatched when the plugin is not in enabledPlugins or its enabledBy is
        // null, so the plugin's request goes unanswered.
        PluginCallbackType.GET_PLUGIN_INITIATOR.id -> {
            val plugin = enabledPlugins[pluginId] ?: return
            val initiator = plugin.localState.enabledBy ?: return
            dispatchToPlugin(pluginId, type, uuid, JsonObject(mapOf("enabledBy" to JsonPrimitive(initiator))))
        }
        PluginCallbackType.GET_DISPLAY_TITLE.id -> {
            // A null meeting title is sent as an empty string, not as JSON null.
            dispatchToPlugin(pluginId, type, uuid, JsonObject(mapOf("displayTitle" to JsonPrimitive(eventNotifier.config.meetingTitle.orEmpty()))))
        }
        PluginCallbackType.GET_ROOM_NAME.id -> {
            dispatchToPlugin(pluginId, type, uuid, JsonObject(mapOf("roomName" to JsonPrimitive(meetingId))))
        }
        PluginCallbackType.CHAT_MESSAGE.id -> {
            val obj = data as? JsonObject ?: return
            // If messagePayload is present but not an object, jsonObject throws here, outside the
            // try blocks below.
            val messagePayload = obj["messagePayload"]?.jsonObject
            // A peerIds value that is not an array makes jsonArray throw. The catch turns that
            // into a silent return with no reply.
            val peerIds = try {
                obj["peerIds"]?.jsonArray
            } catch (e: Exception) {
                return
            }
            // Only messages addressed to everyone (no peerIds) are sent
            if (peerIds != null && peerIds.isNotEmpty()) return
            // Only the "text" type is handled; any other type, or a missing messagePayload, ends
            // the branch without a reply.
            val messageType = messagePayload?.get("type")?.jsonPrimitive?.content
            if (messageType == "text") {
                try {
                    // A missing message returns from the whole function inside the try, so neither
                    // the success reply nor the error reply is sent.
                    val text = messagePayload?.get("message")?.jsonPrimitive?.content ?: return
                    room.sendTextMessage(text)
                    dispatchToPlugin(pluginId, type, uuid, JsonObject(mapOf("success" to JsonPrimitive(true))))
                } catch (e: Exception) {
                    // Any failure from sendTextMessage is reported to the plugin as an "error"
                    // reply holding the exception message, which can be null.
                    dispatchToPlugin(pluginId, type, uuid, JsonObject(mapOf("error" to JsonPrimitive(e.message))))
                }
            }
        }
        PluginCallbackType.GET_PEER.id -> {
            // The takeIf makes an explicit JSON null for peerId act like an absent one, and both
            // lead to the self participant. A payload that is present but not an object makes
            // jsonObject throw.
            val peerId = data?.jsonObject?.get("peerId")?.takeIf { it !is JsonNull }?.jsonPrimitive?.contentOrNull
            val peerJson = if (peerId == null) {
                CompatHelper.participantWithOrgToJson(selfParticipant, organizationId)
            } else {
                // An unknown id replies with "peer": null. An id equal to the local participant's
                // id uses the organization-aware conversion, so it matches the no-id case.
                val peer = eventNotifier.participants.firstOrNull { it.participantId == peerId }
                when {
                    peer == null -> JsonNull
                    peer.participantId == selfParticipant.participantId ->
                        CompatHelper.participantWithOrgToJson(selfParticipant, organizationId)

                    else -> CompatHelper.participantToJson(peer)
                }
            }
            dispatchToPlugin(pluginId, type, uuid, JsonObject(mapOf("peer" to peerJson)))
        }
        PluginCallbackType.GET_PEERS.id -> {
            // Every listed participant goes through participantToJson, unlike the self cases in
            // GET_PEER, which use participantWithOrgToJson.
            val peers = eventNotifier.participants.map { CompatHelper.participantToJson(it) }
            dispatchToPlugin(pluginId, type, uuid, JsonObject(mapOf("peers" to JsonArray(peers))))
        }
        // Nothing is dispatched back to the plugin here. The event goes to host listeners, and
        // each early exit (plugin not enabled, null payload, non-object payload, missing
        // eventName) returns without emitting.
        PluginCallbackType.CUSTOM_PLUGIN_EVENT_TO_PARENT.id -> {
            val plugin = enabledPlugins[pluginId] ?: return
            if (data == null) {
                BatchLogger.debug("PluginsController::onPluginMessage CUSTOM_PLUGIN_EVENT_TO_PARENT::payload is null")
                return
            }
            val obj = data as? JsonObject
            if (obj == null) {
                BatchLogger.warnWithContext("PluginsController::onPluginMessage CUSTOM_PLUGIN_EVENT_TO_PARENT::error Malformed payload json object", null)
                return
            }
            val eventName = obj["eventName"]?.jsonPrimitive?.content
            if (eventName == null) {
                BatchLogger.infoWithContext("DorraDorPlugin::sendCustomPluginEventToParent::error Event name is null", null)
                return
            }
            // An absent "data" field emits the event with a null payload. A present one is
            // converted with toJavaObject, and if that conversion throws, the error is logged and
            // nothing is emitted.
            val eventData = obj["data"]
            if (eventData == null) {
                // Each listener reached by dispatch is cast to PluginEmitter, so a listener of
                // another type makes the cast throw.
                dispatch { (it as PluginEmitter).sendPluginMessage(plugin, eventName, null) }
                return
            }
            val eventPayload = try {
                toJavaObject(eventData)
            } catch (e: Exception) {
                BatchLogger.errorWithException("DorraDorPlugin::sendCustomPluginEventToParent::error", e)
                return
            }
            dispatch { (it as PluginEmitter).sendPluginMessage(plugin, eventName, eventPayload) }
        }
        else -> Unit
    }
}
