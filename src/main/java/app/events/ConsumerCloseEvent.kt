package app.events

/**
 * An event of a producer's or consumer's event flow: a [CloseReason2] when it closes, or a
 * [PauseState] / [ConsumerEventKind] when it pauses or resumes.
 */
data class ConsumerCloseEvent(val payload: Any?)
