package app.plugin.command

/**
 * The plugin operations the session jobs resume (PluginKeysContinuation, PluginRoomContinuation,
 * PluginsLoadContinuation): load the room's active plugins, register one, remove one.
 */
abstract class PluginManager {
    abstract suspend fun syncPlugins()

    abstract suspend fun addPlugin(name: String?, enabled: Boolean): Any?

    abstract suspend fun removePlugin(name: String?): Any?
}
