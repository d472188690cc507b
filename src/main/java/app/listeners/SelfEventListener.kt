package app.listeners

/**
 * A Dart-bound emitter of the local user's media state (the media-state channel's MediaStateEvents), as the self controller's listener list holds it.
 */
typealias SelfEventListener = meeting.events.EventListener
