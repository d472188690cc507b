/*
 * Ties a request's event and message id to the deferred awaiting its reply.
 */
package socket

import kotlinx.coroutines.CompletableDeferred

class PendingRequest(
    val event: Int,
    val requestMessageId: String,
    val job: CompletableDeferred<Any?>,
)
