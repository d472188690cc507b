package app.events

/**
 * Why a producer or consumer closed, and what closing it produced (the producer's stop-sending
 * offer, or nothing).
 */
data class CloseReason2(val reason: String, val result: Any? = null)
