package app.transform

import kotlin.coroutines.Continuation

/**
 * A map step over [upstream]; [selector] names the mapping the caller asked for. Values pass
 * through unchanged.
 */
class MappedFlowCollector(val upstream: w8.j_2, val selector: Int) : w8.j_2 {
    override fun collect(collector: w8.k_2, continuation: Continuation<Any?>): Any? = upstream.collect(collector, continuation)
}
