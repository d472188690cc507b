// Short names of kotlinx.coroutines' flow builders: b(replay, mask) = MutableSharedFlow(replay) with
// the other parameters at their defaults, c = MutableStateFlow(value), g = flow(block). Blocks are
// compiled suspend lambdas.
package w8

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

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
}
