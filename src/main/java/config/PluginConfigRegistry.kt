package config

import app.network.models.PluginConfig
import app.permissions.PluginPermissions

/**
 * The plugin configs of the meeting's stage, read from the self's plugin permissions: each entry
 * of their config map whose value carries an "access_control" becomes that plugin's PluginConfig.
 */
class PluginConfigRegistry(val permissions: PluginPermissions) {
    val configs: Map<String, PluginConfig> =
        permissions.config.mapNotNull { (id, value) ->
            ((value as? Map<*, *>)?.get("access_control") as? String)?.let { id to PluginConfig(it) }
        }.toMap()
}
