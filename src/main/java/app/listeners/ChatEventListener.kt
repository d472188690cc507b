package app.listeners

/**
 * A Dart-bound emitter of chat updates (the chat channel's ChatUpdatesEmitter), as the chat's listener list holds it.
 */
typealias ChatEventListener = meeting.MeetingEventHandler
