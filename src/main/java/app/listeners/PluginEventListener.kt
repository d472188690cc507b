package app.listeners

/**
 * A Dart-bound emitter of plugin messages (the plugin channel's PluginEmitter), as the plugins' listener list holds it.
 */
typealias PluginEventListener = meeting.MeetingEventHandler
