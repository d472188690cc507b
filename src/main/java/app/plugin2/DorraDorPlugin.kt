/*
 * Wraps one meeting plugin's settings and the sessions it runs in. disableLocal clears the local
 * model only when it is enabled, logs success, and sends DISABLE_UI to the state machine on the
 * Main dispatcher. It then detaches the "default" session's listener and bridge value and removes
 * that entry, always returning Success.
 */
package app.plugin2

import app.lifecycle.PluginStateMachine
import app.log.BatchLogger
import client.MediaUnifiedPlanClient
import app.network.models.PluginConfig
import app.plugin.PluginModel
import app.platform.PlatformComponents
import app.plugin.command.RtkPluginManager
import app.permissions.PluginPermissions
import app.result.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import main.dispatch.d_2
import plugins.MeetingPlugin

class DorraDorPlugin(
    val id: String,
    val name: String,
    val description: String,
    val picture: String,
    val isEnabled: Boolean,
    val isVisible: Boolean,
    val baseURL: String,
    val accessSettings: PluginConfig,
    val preferences: MediaUnifiedPlanClient,
    val localState: PluginModel,
    val eventBus: d_2,
    val repository: PluginPermissions,
) : MeetingPlugin(id, name, description, picture, isEnabled, isVisible, baseURL) {
    /**
     * Sessions keyed by name; disableLocal detaches and removes the "default" entry.
     */
    val sessionsByName = mutableMapOf<String, PlatformComponents>()
    var localSession: RtkPluginManager? = null
    var pendingSession: RtkPluginManager? = null
    private val stateMachine = PluginStateMachine(7, this)

    /**
     * Disables the local plugin state and drops the default session.
     */
    suspend fun disableLocal(): Success<Unit> {
        // Skipped when already disabled, so repeated calls leave the model untouched.
        if (localState.enabled) {
            localState.localSessionId = null
            localState.localUrl = null
            localState.enabled = false
        }

        BatchLogger.debug("PluginModel::disableLocal::success")

        val result = Success(Unit)

        // Suspends until the UI event has been handled on Main, before any session cleanup.
        withContext(Dispatchers.Main) {
            stateMachine.on(
                event = EngineEvent.DISABLE_UI
            )
        }

        val defaultSession = sessionsByName["default"]
        if (defaultSession != null) {
            defaultSession.listener = null
            defaultSession.jsBridge.a = null
        }

        // Runs even without a default entry; removing a missing key does nothing.
        sessionsByName.remove("default")

        return result
    }
}
