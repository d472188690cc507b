package app.plugin2

/**
 * The requests a plugin answers locally, without the socket; the plugin's message carries the id
 * as its "type", and the reply goes back under the same id. The ids are below the socket families
 * (65536 and up), so they never meet a PluginMessageType id.
 */
enum class PluginCallbackType(val id: Int) {
    GET_PLUGIN_INITIATOR(0),
    GET_DISPLAY_TITLE(1),
    GET_ROOM_NAME(2),
    CHAT_MESSAGE(3),
    GET_PEER(4),
    GET_PEERS(5),
    CUSTOM_PLUGIN_EVENT_TO_PARENT(6),
}
