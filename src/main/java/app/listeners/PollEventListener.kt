package app.listeners

/**
 * The Dart-bound emitter of poll updates, which the polls controller's events are handed to.
 */
typealias PollEventListener = app.events2.PollEvents
