// Stand-in for camera-pipe's camera-id flow block (owner, continuation): emits nothing under the stand-in.
package B

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

class M_2(private val owner: Any?, continuation: Continuation<*>?) : Function2<FlowCollector<Any?>, Continuation<Any?>, Any?> {
    override fun invoke(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any? = Unit
}
