package app.coroutine

import app.functions.TwoArgFunction
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * The coroutine of a suspending two-argument function run in [context]: a
 * CoroutineBlockWithContext that calls [block] with [receiver] and itself.
 */
@Suppress("UNCHECKED_CAST")
class DispatchedCoroutine(completion: Continuation<*>, context: CoroutineContext, block: TwoArgFunction, receiver: Any?) :
    Continuation<Any?> by CoroutineBlockWithContext(completion as Continuation<Any?>, context, { block.invoke(receiver, it) })
