package app.lifecycle

import app.plugin2.EngineEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The UI state of one plugin (DorraDorPlugin builds it with kind 7 and itself as owner): the last
 * event it took, which the plugin's view reads. Events are taken on the main thread.
 */
class PluginStateMachine(@JvmField val kind: Int, @JvmField val owner: Any?) {
    private val _state = MutableStateFlow<EngineEvent?>(null)
    val state: StateFlow<EngineEvent?> = _state

    fun on(event: EngineEvent) {
        _state.value = event
    }
}
