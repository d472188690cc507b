/*
 * Immutable record pairing a completed result with optional cancellation handlers, resume token
 * and cause.
 */
package app.context

public data class CompletedContinuation (
    val result: Any?,
    val cancelHandler: CancelHandler? = null,
    val onCancellation: ((Any?, Any?, Any?) -> Any?)? = null,
    val idempotentResume: Any? = null,
    val cancelCause: Throwable? = null
)
