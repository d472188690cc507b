package channels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/**
 * A producer of events into a channel, as produce {} gives: the side that offers and the scope the
 * consumer runs in.
 */
interface EventProducer : CoroutineScope

/**
 * The producer with its channel open: commands offered with channel.offer (trySend) wait there
 * until the consumer takes them in order.
 */
class EventProducerCoroutine<E>(
    private val scope: CoroutineScope,
    @JvmField val channel: EventChannel<E> = EventChannel(),
) : EventProducer, CoroutineScope by scope

/**
 * An unbounded channel under the offer name the socket handler calls: offer returns whether the
 * element was taken; receive waits for the next one in order.
 */
class EventChannel<E>(@JvmField val inner: Channel<E> = Channel(Channel.UNLIMITED)) {
    fun offer(element: E): Boolean = inner.trySend(element).isSuccess

    suspend fun receive(): E = inner.receive()

    fun close() = inner.close()
}
