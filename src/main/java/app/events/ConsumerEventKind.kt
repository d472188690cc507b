package app.events

/** A consumer paused or resumed. */
enum class ConsumerEventKind { PAUSE, RESUME }
