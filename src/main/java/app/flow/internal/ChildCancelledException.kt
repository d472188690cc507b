package app.flow.internal

import kotlinx.coroutines.CancellationException

/**
 * Cancels the previous transform of a latest-value flow when a newer value arrives; the
 * collector that sees it knows the cancellation came from its own flow, not from outside.
 */
class ChildCancelledException(message: String) : CancellationException(message)
