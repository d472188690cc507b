// Short names of kotlinx.coroutines' flow builders: b(replay, mask) = MutableSharedFlow(replay) with
// the other parameters at their defaults, c = MutableStateFlow(value), g = flow(block),
// n = flowOn(flow, context), p = launchIn(flow, scope). Blocks are compiled suspend lambdas.
package w8

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object W_2 {
    @JvmStatic
    fun b(replay: Int, mask: Int): V_2 = V_2(MutableSharedFlow(replay))

    @JvmStatic
    fun c(value: Any?): MutableStateFlow<Any?> = MutableStateFlow(value)

    @JvmStatic
    fun g(block: Function2<FlowCollector<Any?>, Continuation<Any?>, Any?>): Flow<Any?> = flow {
        val collector = this
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> block.invoke(collector, continuation) }
    }

    @JvmStatic
    fun n(flow: Flow<Any?>, context: CoroutineContext): Flow<Any?> = flow.flowOn(context)

    @JvmStatic
    fun p(flow: Flow<Any?>, scope: CoroutineScope): Job = flow.launchIn(scope)
}
