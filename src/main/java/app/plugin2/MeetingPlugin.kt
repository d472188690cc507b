package app.plugin2

/** The plugin type PluginEvents lists in onPluginsUpdates. */
typealias MeetingPlugin = DorraDorPlugin
