package app.plugin3

import kotlin.coroutines.Continuation

/**
 * A tagged step over [upstream]; values pass through unchanged.
 */
class TaggedFlowCollector(val upstream: w8.j_2, val tag: Int) : w8.j_2 {
    override fun collect(collector: w8.k_2, continuation: Continuation<Any?>): Any? = upstream.collect(collector, continuation)
}
