package app.plugin2

/**
 * The plugin under the short name CallbackHandler (kind 0) and PluginEventHandler cast to: the same
 * object ActionDispatcher (kind 3) casts to DorraDorPlugin.
 */
typealias MediaPickerHandler = DorraDorPlugin
