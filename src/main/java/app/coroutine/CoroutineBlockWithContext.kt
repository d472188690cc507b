/*
 * Same two-step state machine as CoroutineBlock, but built on ContinuationBase with an explicit
 * CoroutineContext. The first invokeSuspend starts the block with itself as continuation, the
 * second returns the resumed result, and any further call throws.
 */
package app.coroutine

import app.bridge.rethrowIfFailure
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class CoroutineBlockWithContext(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    val block: (Continuation<Any?>) -> Any?
) : ContinuationBase(completion = completion, context = context) {

    // 0: block not started, 1: block started, 2: completed
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        return when (label) {
            0 -> {
                label = 1
                result.rethrowIfFailure()
                block.invoke(this)
            }
            1 -> {
                label = 2
                result.rethrowIfFailure()
                result
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
