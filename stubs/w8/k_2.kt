// kotlinx.coroutines FlowCollector, short name: emit(value, continuation).
package w8

import kotlin.coroutines.Continuation

interface k_2 {
    fun emit(value: Any?, continuation: Continuation<Any?>): Any?
}
