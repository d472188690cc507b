package app.listeners

/**
 * A Dart-bound emitter of waiting-room events (the waiting-room channel's WaitListEvents), as the waiting room's listener list holds it.
 */
typealias WaitlistEventListener = meeting.events.EventListener
