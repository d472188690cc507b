package meeting.events

/**
 * Marks a Dart-bound emitter that a meeting's listener lists can hold (media state, polls, stage,
 * waiting room).
 */
interface EventListener
