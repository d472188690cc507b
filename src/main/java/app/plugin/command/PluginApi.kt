package app.plugin.command

import app.plugin.proto.GetPluginsResponse
import jsonformat.JsonCodec
import socket.SocketService

/**
 * The plugins' side of the room socket: the codec plugin payloads are read with and the socket the
 * plugin requests go out on.
 */
class PluginApi(
    @JvmField val socket: SocketService,
    @JvmField val json: JsonCodec = JsonCodec(),
) {
    /**
     * Asks the server for the room's active plugins (GET_PLUGINS) and returns them in the server's
     * order. A request failure or timeout is thrown to the caller.
     */
    suspend fun fetchActivePlugins(): List<ActivePlugin> {
        val reply = socket.request(PluginMessageType.GET_PLUGINS.id, ByteArray(0)) as ByteArray
        return GetPluginsResponse.ADAPTER.decode(reply).plugins.map { ActivePlugin(it.pluginId, it.enabledBy) }
    }
}
