/*
 * Turns a stored plugin into one of three events on the PluginEmitter passed to invoke. Kind 0
 * sends onPluginActivated, kind 1 sends onPluginDeactivated, and any other kind sends
 * onPluginFileRequest. Each branch rewrites the emitter's shared payload map in place and hands
 * its argument map to the emitter's channel. Every call returns Unit.
 */
package app.plugin2

import app.events2.PluginEmitter

class PluginEventHandler(val pluginInfo: MediaPickerHandler, val kind: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> run {
                val emitter = obj as PluginEmitter
                val plugin = pluginInfo
                // Kinds 0 and 1 build the same field map, read at call time, so isActive reflects
                // the plugin's local state when the event fires, not when the handler was created.
                val data =
                    hashMapOf(
                        Pair("id", plugin.id),
                        Pair("name", plugin.name),
                        Pair("description", plugin.description),
                        Pair("picture", plugin.picture),
                        Pair("private", plugin.isPrivate),
                        Pair("staggered", plugin.isStaggered),
                        Pair("baseURL", plugin.baseURL),
                        Pair("isActive", plugin.localState.isActive)
                    )
                // The map is cleared before name and args are written, so a previous event's keys
                // never carry over; argumentMap is read only after both are set.
                val payload = emitter.payload
                (payload.target as HashMap<String, Any?>).clear()
                (payload.target as HashMap<String, Any?>)["name"] = "onPluginActivated"
                (payload.target as HashMap<String, Any?>)["args"] = data
                emitter.channel.onEvent(payload.argumentMap())
            }
            1 -> run {
                val emitter = obj as PluginEmitter
                val plugin = pluginInfo
                val data =
                    hashMapOf(
                        Pair("id", plugin.id),
                        Pair("name", plugin.name),
                        Pair("description", plugin.description),
                        Pair("picture", plugin.picture),
                        Pair("private", plugin.isPrivate),
                        Pair("staggered", plugin.isStaggered),
                        Pair("baseURL", plugin.baseURL),
                        Pair("isActive", plugin.localState.isActive)
                    )
                val payload = emitter.payload
                (payload.target as HashMap<String, Any?>).clear()
                (payload.target as HashMap<String, Any?>)["name"] = "onPluginDeactivated"
                (payload.target as HashMap<String, Any?>)["args"] = data
                emitter.channel.onEvent(payload.argumentMap())
            }
            else -> run {
                // For example, kind 2 lands here; the args hold the plugin under a single key,
                // converted by PluginEmitter.pluginToMap instead of the inline field list.
                val emitter = obj as PluginEmitter
                val payload = emitter.payload
                (payload.target as HashMap<String, Any?>).clear()
                (payload.target as HashMap<String, Any?>)["name"] = "onPluginFileRequest"
                (payload.target as HashMap<String, Any?>)["args"] =
                    hashMapOf(
                        Pair("plugin", PluginEmitter.pluginToMap(pluginInfo))
                    )
                emitter.channel.onEvent(payload.argumentMap())
            }
        }
        return Unit
    }
}
