// A flow operator of kotlinx.coroutines, short name: kind 3 is onEach(flow, action), the action a
// compiled suspend lambda invoke(value, continuation).
package w8

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onEach

class q_2(
    kind: Int,
    source: Flow<Any?>,
    action: Function2<Any?, Continuation<Any?>, Any?>,
) : Flow<Any?> {
    private val flow: Flow<Any?> = when (kind) {
        3 -> source.onEach { value -> suspendCoroutineUninterceptedOrReturn<Any?> { c -> action.invoke(value, c) } }
        else -> error("unknown flow operator $kind")
    }

    override suspend fun collect(collector: FlowCollector<Any?>) = flow.collect(collector)
}
