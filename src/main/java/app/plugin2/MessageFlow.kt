package app.plugin2

/**
 * One message a plugin's page posted, as ObserveSessionJob hands it to the local session's
 * bindMessageFlow: the JSON object wrapped as a PluginMessage.
 */
typealias MessageFlow = PluginMessage
