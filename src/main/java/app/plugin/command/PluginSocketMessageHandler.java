/*
 * Turns binary plugin socket messages into typed commands and pushes them onto the event channel
 * of a coroutine-backed producer. onMessage matches the integer type against PluginMessageType
 * ids, decodes the body with the matching message ADAPTER, builds a command object and offers it
 * to socketSession's channel. A message with a null body, or with a type no branch matches, is
 * dropped without a log entry. A decode, JSON or channel failure is caught, logged with the
 * message kind and dropped, so one bad message never escapes to the socket layer. Custom events
 * and store messages also need the JsonCodec held by pluginHost.
 */
package app.plugin.command;

import app.log.BatchLogger;
import app.media.compat.CompatHelper;
import app.plugin.proto.CustomPluginEventMessage;
import app.plugin.proto.DisablePluginMessage;
import app.plugin.proto.EnablePluginMessage;
import app.plugin.proto.PluginStoreResponse;
import channels.EventProducer;
import channels.EventProducerCoroutine;
import jsonformat.JsonCodec;
import socket.SocketMessageListener;

public final class PluginSocketMessageHandler implements SocketMessageListener {
    public final PluginApi pluginHost;
    /**
     * Declared as EventProducer but cast to EventProducerCoroutine in every branch, so a producer
     * of any other type fails the cast and the failure is logged in that branch's catch.
     */
    public final EventProducer socketSession;

    public PluginSocketMessageHandler(PluginApi pluginHost, EventProducer socketSession) {
        this.pluginHost = pluginHost;
        this.socketSession = socketSession;
    }

    /**
     * Runs one branch at most, selected by type; for example type 131073 (2 * 65536 + 1) selects
     * the ADD_PLUGIN branch.
     */
    @Override // socket.SocketMessageListener
    public void onMessage(String from, int type, byte[] data) {
        // Fetched once up front; only the custom-event and store branches use it.
        JsonCodec json = pluginHost.json;
        if (type == PluginMessageType.ADD_PLUGIN.getId()) {
            if (data != null) {
                try {
                    // Decoding throws on malformed bytes, which the catch below logs.
                    EnablePluginMessage message = (EnablePluginMessage) EnablePluginMessage.ADAPTER.decode(data);
                    ((EventProducerCoroutine) socketSession).channel.offer(new AddPlugin(message.pluginId, message.enabledBy));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse ADD_PLUGIN message", e);
                }
            }
        } else if (type == PluginMessageType.ENABLE_PLUGIN_FOR_PEERS.getId()) {
            if (data != null) {
                try {
                    // Peer and room commands, unlike add and remove, also carry the sender id from
                    // as their first argument.
                    EnablePluginMessage message2 = (EnablePluginMessage) EnablePluginMessage.ADAPTER.decode(data);
                    ((EventProducerCoroutine) socketSession).channel.offer(new EnablePluginForPeers(from, message2.pluginId, message2.enabledBy));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse ENABLE_PLUGIN_FOR_PEERS message", e);
                }
            }
        } else if (type == PluginMessageType.ENABLE_PLUGIN_FOR_ROOM.getId()) {
            if (data != null) {
                try {
                    EnablePluginMessage message3 = (EnablePluginMessage) EnablePluginMessage.ADAPTER.decode(data);
                    ((EventProducerCoroutine) socketSession).channel.offer(new EnablePluginForRoom(from, message3.pluginId, message3.enabledBy));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse ENABLE_PLUGIN_FOR_ROOM message", e);
                }
            }
        } else if (type == PluginMessageType.REMOVE_PLUGIN.getId()) {
            if (data != null) {
                try {
                    // Removal reuses the disable message layout and takes its disabledBy field as
                    // the actor.
                    DisablePluginMessage message4 = (DisablePluginMessage) DisablePluginMessage.ADAPTER.decode(data);
                    ((EventProducerCoroutine) socketSession).channel.offer(new RemovePlugin(message4.pluginId, message4.disabledBy));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse REMOVE_PLUGIN message", e);
                }
            }
        } else if (type == PluginMessageType.DISABLE_PLUGIN_FOR_PEERS.getId()) {
            if (data != null) {
                try {
                    DisablePluginMessage message5 = (DisablePluginMessage) DisablePluginMessage.ADAPTER.decode(data);
                    ((EventProducerCoroutine) socketSession).channel.offer(new DisablePluginForPeers(from, message5.pluginId, message5.disabledBy));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse DISABLE_PLUGIN_FOR_PEERS message", e);
                }
            }
        } else if (type == PluginMessageType.DISABLE_PLUGIN_FOR_ROOM.getId()) {
            if (data != null) {
                try {
                    DisablePluginMessage message6 = (DisablePluginMessage) DisablePluginMessage.ADAPTER.decode(data);
                    ((EventProducerCoroutine) socketSession).channel.offer(new DisablePluginForRoom(from, message6.pluginId, message6.disabledBy));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse DISABLE_PLUGIN_FOR_ROOM message", e);
                }
            }
        } else if (type == PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PEERS.getId()) {
            if (data != null) {
                try {
                    // The payload bytes are read as UTF-8 text and parsed as JSON, so a payload
                    // that is not valid JSON lands in the catch and the event is dropped.
                    CustomPluginEventMessage message7 = (CustomPluginEventMessage) CustomPluginEventMessage.ADAPTER.decode(data);
                    ((EventProducerCoroutine) socketSession).channel.offer(new CustomPluginEventToPeers(from, message7.pluginId, json.parse(message7.payload.utf8())));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse CUSTOM_PLUGIN_EVENT_TO_PEERS message", e);
                }
            }
        } else if (type == PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_ROOM.getId()) {
            if (data != null) {
                try {
                    CustomPluginEventMessage message8 = (CustomPluginEventMessage) CustomPluginEventMessage.ADAPTER.decode(data);
                    ((EventProducerCoroutine) socketSession).channel.offer(new CustomPluginEventToRoom(from, message8.pluginId, json.parse(message8.payload.utf8())));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse CUSTOM_PLUGIN_EVENT_TO_ROOM message", e);
                }
            }
        } else if (type == PluginMessageType.STORE_INSERT_KEYS.getId()) {
            if (data != null) {
                try {
                    // The raw store response is converted into a PluginStore by
                    // CompatHelper.decodePluginStore with the shared JsonCodec; the get and
                    // delete-keys branches below do the same.
                    PluginStore pluginStore = CompatHelper.decodePluginStore((PluginStoreResponse) PluginStoreResponse.ADAPTER.decode(data), json);
                    ((EventProducerCoroutine) socketSession).channel.offer(new StoreInsertKeys(from, pluginStore));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse STORE_INSERT_KEYS message", e);
                }
            }
        } else if (type == PluginMessageType.STORE_GET_KEYS.getId()) {
            if (data != null) {
                try {
                    PluginStore pluginStore2 = CompatHelper.decodePluginStore((PluginStoreResponse) PluginStoreResponse.ADAPTER.decode(data), json);
                    ((EventProducerCoroutine) socketSession).channel.offer(new StoreGetKeys(from, pluginStore2));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse STORE_GET_KEYS message", e);
                }
            }
        } else if (type == PluginMessageType.STORE_DELETE_KEYS.getId()) {
            if (data != null) {
                try {
                    PluginStore pluginStore3 = CompatHelper.decodePluginStore((PluginStoreResponse) PluginStoreResponse.ADAPTER.decode(data), json);
                    ((EventProducerCoroutine) socketSession).channel.offer(new StoreDeleteKeys(from, pluginStore3));
                } catch (Exception e) {
                    BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse STORE_DELETE_KEYS message", e);
                }
            }
        } else if (type == PluginMessageType.STORE_DELETE.getId() && data != null) {
            try {
                // Only pluginId and storeName are taken from the response; it is not converted
                // into a PluginStore.
                PluginStoreResponse message9 = (PluginStoreResponse) PluginStoreResponse.ADAPTER.decode(data);
                ((EventProducerCoroutine) socketSession).channel.offer(new StoreDelete(from, message9.pluginId, message9.storeName));
            } catch (Exception e) {
                BatchLogger.errorWithException("DefaultPluginsSocketHandler: Failed to parse STORE_DELETE message", e);
            }
        }
    }
}
