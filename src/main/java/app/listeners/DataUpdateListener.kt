package app.listeners

/**
 * The Dart-bound emitter of data updates (the data channel's PluginEvents: plugin lists and self
 * permissions), kept in the event hub's data-update list.
 */
typealias DataUpdateListener = app.events2.PluginEvents
