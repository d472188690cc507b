package app.flow.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

/**
 * One run of [flow]'s transform for [value], emitting into [collector]; launched once per value
 * and cancelled when the next value arrives.
 */
class LatestTransformBlock(
    private val flow: LatestTransformFlow,
    private val collector: FlowCollector<Any?>,
    private val value: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        flow.transform(collector, value)
        return Unit
    }
}
