package app.listeners

/**
 * A Dart-bound emitter of stage events (the stage channel's StageEvents), as the stage controller's listener list holds it.
 */
typealias StageEventListener = meeting.events.EventListener
