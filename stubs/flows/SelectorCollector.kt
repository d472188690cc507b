// A FlowCollector step of kotlinx.coroutines under a short name: forwards each value downstream.
// The selector names the step (a filter or map) the compiled flow used; values pass unchanged.
package flows

import kotlin.coroutines.Continuation

class SelectorCollector(@JvmField val downstream: w8.k_2, @JvmField val selector: Int) : w8.k_2 {
    override fun emit(value: Any?, continuation: Continuation<Any?>): Any? = downstream.emit(value, continuation)
}
