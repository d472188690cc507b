// kotlinx.coroutines MutableSharedFlow, short name: delegates to a real one; the static j collects
// it into a short-name collector.
package w8

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.MutableSharedFlow

class V_2(private val flow: MutableSharedFlow<Any>) : MutableSharedFlow<Any> by flow {
    companion object {
        @JvmStatic
        fun j(source: V_2, collector: k_2, continuation: Continuation<Any?>): Any? {
            val block: suspend () -> Any? = {
                source.flow.collect { value -> suspendCoroutineUninterceptedOrReturn<Any?> { c -> collector.emit(value, c) } }
            }
            return block.startCoroutineUninterceptedOrReturn(continuation)
        }
    }
}
