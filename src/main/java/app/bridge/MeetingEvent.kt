package app.bridge

/**
 * Base of the events a meeting posts to its listeners (meeting/events); MeetingEventLauncher
 * routes each kind to the Dart emitters.
 */
abstract class MeetingEvent
