// kotlinx.coroutines' empty flow, short name: X completes at once.
package w8

import kotlin.coroutines.Continuation

class i private constructor() : j_2 {
    override fun collect(collector: k_2, continuation: Continuation<Any?>): Any? = Unit

    companion object {
        @JvmField val X = i()
    }
}
