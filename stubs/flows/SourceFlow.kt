// kotlinx.coroutines' Flow under the short names the tree's compiled (Java) flow classes use:
// collect(collector, continuation) returns COROUTINE_SUSPENDED or the result.
package flows

import kotlin.coroutines.Continuation

interface SourceFlow {
    fun collect(collector: w8.k_2, continuation: Continuation<Any?>): Any?
}
