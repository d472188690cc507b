package app.coroutine

import app.functions.TwoArgFunction
import kotlin.coroutines.Continuation

/**
 * The coroutine of a suspending two-argument function run with an empty context: a CoroutineBlock
 * that calls [block] with [receiver] and itself.
 */
@Suppress("UNCHECKED_CAST")
class UndispatchedCoroutine(completion: Continuation<*>, receiver: Any?, block: TwoArgFunction) :
    Continuation<Any?> by CoroutineBlock(completion as Continuation<Any?>, { block.invoke(receiver, it) })
