package app.plugin.command

import app.chat2.RealtimeChatController
import app.dispatch2.ActionDispatcher
import app.events2.PluginEmitter
import app.participant.ParticipantController
import app.log.BatchLogger
import app.plugin.proto.AddPluginRequest
import app.plugin.proto.RemovePluginRequest
import app.plugin2.DorraDorPlugin
import app.plugin2.PluginEventHandler
import app.plugin2.PluginMessage
import app.self.SelfParticipantState
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import io.ktor.http.URLBuilder
import network.MeetingApiClient
import okio.ByteString

/**
 * The meeting's plugins on this client: every plugin the meeting offers (by id), the ones enabled
 * here, the socket side their requests go through (pluginService) and the scope the session jobs
 * run on. Flutter-side events go out through the plugin emitter (dispatch).
 */
open class RtkPluginManager(
    @JvmField val pluginService: PluginApi,
    @JvmField val scope: CoroutineScope,
    @JvmField val userId: String,
    @JvmField val meetingId: String,
    @JvmField val organizationId: String,
    @JvmField val emitter: PluginEmitter?,
) : PluginManager() {
    /** Every plugin of the meeting, by id, in the order they were registered. */
    val plugins: MutableMap<String, DorraDorPlugin> = java.util.Collections.synchronizedMap(LinkedHashMap())

    /** The plugins enabled on this client, by id. */
    val enabledPlugins: MutableMap<String, DorraDorPlugin> = ConcurrentHashMap()

    /** Visibility each plugin last reported (RefreshSessionJob). */
    val visibility: MutableMap<String, Boolean> = ConcurrentHashMap()

    /** The session's state; the reset clears it before it runs. */
    val stateHolder = MutableStateFlow<Any?>(null)

    /** The chat a plugin's text message to everyone goes out on (CHAT_MESSAGE). */
    lateinit var room: RealtimeChatController

    /** The local participant, as GET_PEER describes it. */
    lateinit var selfParticipant: SelfParticipantState

    /** The meeting's participants, as GET_PEER and GET_PEERS describe them. */
    lateinit var eventNotifier: ParticipantController

    /** The meeting's API, which authorizes a plugin before its page is loaded. */
    lateinit var apiClient: MeetingApiClient

    private val _incoming = MutableSharedFlow<Pair<String, PluginMessage>>(extraBufferCapacity = 64)

    /** Messages the plugins' pages posted, by plugin id, for handlePluginMessage. */
    val incoming: SharedFlow<Pair<String, PluginMessage>> = _incoming

    private val _outgoing = MutableSharedFlow<Pair<String, JsonObject>>(replay = 16, extraBufferCapacity = 64)

    /** Messages sent to the plugins' pages (dispatchToPlugin), by plugin id. */
    val outgoing: SharedFlow<Pair<String, JsonObject>> = _outgoing

    fun register(plugin: DorraDorPlugin) {
        plugins[plugin.id] = plugin
    }

    /** The plugins' listeners (the Flutter-side plugin emitters); set, they take the events instead of emitter. */
    var listeners: app.dispatch.ConsumerDispatcher? = null

    /** Runs one Flutter-side event on the plugin emitter; without an emitter it is dropped. */
    fun dispatch(action: (Any?) -> Any?) {
        listeners?.let { return it.dispatchAction(action) }
        val target = emitter ?: return
        action(target)
    }

    /**
     * Marks the plugin enabled here by [enabledBy], loads it and tells Flutter (onPluginActivated).
     * A refused authorization is logged and leaves the plugin without a page.
     */
    open suspend fun enablePlugin(pluginId: String, enabledBy: String) {
        val plugin = plugins[pluginId]
        if (plugin == null) {
            BatchLogger.warnWithContext("PluginsController::enablePlugin::unknown plugin $pluginId", null)
            return
        }
        plugin.localState.enabled = true
        plugin.localState.enabledBy = enabledBy
        enabledPlugins[pluginId] = plugin
        try {
            load(pluginId)
        } catch (e: Exception) {
            BatchLogger.errorWithException("PluginsController::enablePlugin::authorize failed for $pluginId", e)
        }
        dispatch(PluginEventHandler(plugin, 0))
    }

    /** Disables the plugin here and tells Flutter (onPluginDeactivated); unknown ids do nothing. */
    open suspend fun disablePlugin(pluginId: String) {
        val plugin = enabledPlugins.remove(pluginId) ?: return
        plugin.disableLocal()
        dispatch(PluginEventHandler(plugin, 1))
    }

    /** Enables here each plugin the room has active and this client does not. */
    override suspend fun syncPlugins() {
        for (active in pluginService.fetchActivePlugins()) {
            if (enabledPlugins[active.id]?.localState?.enabled == true) continue
            enablePlugin(active.id, active.enabledBy)
        }
    }

    /** Asks the room to add the plugin (ADD_PLUGIN); the server's refusal is thrown. */
    override suspend fun addPlugin(name: String?, enabled: Boolean): Any? {
        val request = AddPluginRequest(name!!, enabled, ByteString.EMPTY)
        return pluginService.socket.request(PluginMessageType.ADD_PLUGIN.id, AddPluginRequest.ADAPTER.encode(request))
    }

    /** Asks the room to remove the plugin (REMOVE_PLUGIN); the server's refusal is thrown. */
    override suspend fun removePlugin(name: String?): Any? {
        val request = RemovePluginRequest(name!!, false, ByteString.EMPTY)
        return pluginService.socket.request(PluginMessageType.REMOVE_PLUGIN.id, RemovePluginRequest.ADAPTER.encode(request))
    }

    /**
     * Puts the plugin in this client's "default" web session, its page at the plugin's base URL
     * with the token the server authorizes it with (ActionDispatcher kind 2).
     */
    open suspend fun load(pluginId: String) {
        val plugin = plugins[pluginId] ?: return
        plugin.localState.localSessionId = "default"
        plugin.localSession = this
        val token = apiClient.authorizePlugin(pluginId).data.token
        plugin.localState.localUrl = URLBuilder(plugin.baseURL).apply { ActionDispatcher(2, token, plugin.localState)(this) }.buildString()
    }

    open suspend fun updateVisibility(pluginId: String, visibility: Boolean) {
        this.visibility[pluginId] = visibility
    }

    /** Lets go of the plugin when this is its pending session. */
    open suspend fun releaseSession(plugin: DorraDorPlugin) {
        if (plugin.pendingSession === this) {
            plugin.pendingSession = null
        }
    }

    /** Takes one message the plugin's page posted. */
    open suspend fun bindMessageFlow(pluginId: String, message: PluginMessage) {
        _incoming.emit(pluginId to message)
    }

    /**
     * Answers the plugin's page: {type, uuid, payload}. The page gets it as a window message in
     * its "default" web session; a plugin without one only has it recorded in outgoing.
     */
    open suspend fun dispatchToPlugin(pluginId: String, type: Int, uuid: String?, data: JsonObject) {
        val message = JsonObject(mapOf("type" to JsonPrimitive(type), "uuid" to JsonPrimitive(uuid), "payload" to data))
        _outgoing.emit(pluginId to message)
        val webView = plugins[pluginId]?.sessionsByName?.get("default")?.wvComponent ?: return
        webView.post { webView.evaluateJavascript("window.postMessage($message, '*')", null) }
    }
}
