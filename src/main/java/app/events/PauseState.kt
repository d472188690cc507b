package app.events

/** A producer paused or resumed. */
enum class PauseState { PAUSED, RESUMED }
