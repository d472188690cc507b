/*
 * One-shot continuation state machine: the first invokeSuspend starts the block with this object
 * as its continuation and returns the block's value. The second returns the result it was resumed
 * with, and any later call throws.
 */
package app.coroutine

import app.bridge.rethrowIfFailure
import kotlin.coroutines.Continuation

class CoroutineBlock(
    completion: Continuation<Any?>,
    val block: (Continuation<Any?>) -> Any?
) : RestrictedContinuationBase(completion = completion) {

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
