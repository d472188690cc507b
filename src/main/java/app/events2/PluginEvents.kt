/*
 * Turns plugin lists and the local permission set into named events. It fills the shared payload's
 * target with "name" and "args" and then sends payload.argumentMap() through the bridge. The
 * plugin update first converts each plugin into a plain map of string keys. The permissions update
 * copies the permission map and sets chat.canSend inside it before sending.
 */
package app.events2

import app.plugin2.MeetingPlugin
import app.events.EventPayload
import app.events.EventSender
import app.permissions.SelfPermissions

class PluginEvents(val bridge: EventSender) {
    val payload = EventPayload()

    fun sendPluginsUpdates(plugins: List<MeetingPlugin>) {
        // Each plugin becomes one map, and the list order is preserved. The entry values come
        // straight from the plugin's properties and its localState.isActive.
        val mapPlugins = plugins.map {
            mapOf<String, Any?>(
                "id" to it.pluginId,
                "name" to it.pluginName,
                "description" to it.pluginDescription,
                "picture" to it.pictureUrl,
                "private" to it.isEnabled,
                "staggered" to it.isVisible,
                "baseURL" to it.baseUrl,
                "isActive" to it.localState.isActive,
            )
        }

        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onPluginsUpdates" }
            .also {
                it["args"] = mapOf(
                    "plugins" to mapPlugins
                )
            }
            .also { bridge.onEvent(payload.argumentMap()) }

    }

    fun sendSelfPermissionsUpdate(permission: SelfPermissions) {
        // toMutableMap makes a new outer map. The "chat" entry is then cast to a mutable map and
        // its canSend value is set from permission.chat.canSend. This cast throws if that entry is
        // not a MutableMap.
        val selfPermissionsMap = permission.asMap().toMutableMap().also {
            (it["chat"] as MutableMap<String, Any?>)["canSend"] = permission.chat.canSend
        }

        payload.target.clear()
        payload.target["name"] = "onSelfPermissionsUpdate"
        payload.target["args"] = mapOf(
            "selfPermissions" to selfPermissionsMap
        )

        bridge.onEvent(payload.argumentMap())
    }
}
