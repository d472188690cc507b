/*
 * The four untyped fields are cast differently per mode. In mode 0, owner is the
 * RealtimeSfuClient, subject the Producer, target the MediaSource and action a no-argument
 * callback. In other modes, owner is a shared ObjectRef holding the running job, subject the
 * CoroutineScope, action the LatestTransformFlow and target the downstream collector. Because the
 * ObjectRef outlives each emit, every value sees the job started by the previous one.
 */
package app.media3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import app.coroutines.TaskRunner
import kotlinx.coroutines.flow.FlowCollector
import app.flow.internal.ChildCancelledException
import app.flow.internal.LatestTransformBlock
import app.flow.internal.LatestTransformFlow
import app.log.BatchLogger
import app.producer.Producer
import app.producer.ProducerId
import app.producer.MediaSource
import app.events.CloseReason2 as CloseReason
import app.events.ConsumerCloseEvent
import sending.OfferResult
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

// Mode 0 handles a producer close signal; any other mode restarts the latest transform for each value.
class ProducerCloseCollector(
    val owner: Any?,
    val subject: Any?,
    val action: Any?,
    val target: Any?,
    val mode: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> handleProducerClose(value as ConsumerCloseEvent)
            else -> {
                @Suppress("UNCHECKED_CAST")
                val latestJob = owner as Ref.ObjectRef<Any?>
                val previous = latestJob.element as Job?
                if (previous != null) {
                    previous.cancel(ChildCancelledException("Child of the scoped flow was cancelled"))
                    // Joining waits for the cancelled transform to finish before the next one is
                    // started.
                    previous.join()
                }
                // The new job is stored so the next emit can cancel it.
                latestJob.element = TaskRunner.start(
                    subject as CoroutineScope,
                    null,
                    CoroutineStart.UNDISPATCHED,
                    LatestTransformBlock(action as LatestTransformFlow, target as FlowCollector<Any?>, value, null),
                    1
                )
            }
        }
    }

    suspend fun handleProducerClose(value: ConsumerCloseEvent) {
        // Events whose payload is not a CloseReason return here, so the media source is not
        // removed and the action is not run.
        val closeReason = value.payload as? CloseReason ?: return
        val closeContext = closeReason.result as? OfferResult
        // Without an OfferResult the producer is not closed, but the media source is still removed
        // and the action still runs.
        if (closeContext != null) {
            val handle = closeContext.parameters
            val callback = closeContext.onAnswer
            val reason = closeReason.reason ?: "Reason not provided peepoSad"
            BatchLogger.debug(
                "DorraDorSfuClient: Producer Id = ${ProducerId((subject as Producer).id)} closed with reason: $reason",
                null
            )

            val outer = owner as RealtimeSfuClient
            val lock = outer.producerLock
            val producer = subject as Producer
            // The lock is not reentrant, so a second acquire from the same coroutine is refused.
            val hashCode = coroutineContext.hashCode()
            val ownerHash = lock.ownerHash
            // The coroutine context's hash stands for the lock owner; a match means this same
            // context already set it.
            if (ownerHash != null && ownerHash == hashCode) {
                val message = "Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls."
                val e = IllegalStateException(message)
                BatchLogger.error(message, e)
                throw e
            }
            // The owner hash is recorded before waiting on the mutex.
            lock.ownerHash = hashCode
            try {
                val mutex = lock.mutex
                mutex.lock()
                try {
                    outer.closeProducer(producer, handle, callback)
                } finally {
                    // Unlocking in finally keeps a throwing closeProducer from leaving the mutex
                    // held.
                    mutex.unlock(null)
                }
            } finally {
                // Cleared even when locking or closing throws, so a later call from this context
                // is not rejected.
                lock.ownerHash = null
            }
        }

        (owner as RealtimeSfuClient).producerQueue.execute { owner.producerLock.withLock { it.remove(target as MediaSource) } }
        (action as Function0<*>).invoke()
    }
}
