// Short names of kotlinx.coroutines' builders: A = CoroutineName, d = CoroutineScope(context),
// c = CompletableDeferred, y = launch(scope, context, start, block, mask), E = runBlocking(context, block),
// D = runBlocking(block).
// Blocks are compiled suspend lambdas: invoke(scope, continuation).
package app.context

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object E_2 {
    @JvmStatic
    fun A(name: String): CoroutineName = CoroutineName(name)

    @JvmStatic
    fun d(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    @JvmStatic
    fun c(): t8.r_2 = t8.r_2()

    /**
     * The start argument is ignored in this stub, so each coroutine starts with the default mode,
     * unlike kotlinx.coroutines' launch, which honours a given start; mask is ignored too.
     */
    @JvmStatic
    fun y(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: Any?,
        block: Function2<CoroutineScope, Continuation<Any?>, Any?>,
        mask: Int,
    ): Job = scope.launch(context ?: EmptyCoroutineContext) { call(this, block) }

    @JvmStatic
    fun E(context: CoroutineContext, block: Function2<CoroutineScope, Continuation<Any?>, Any?>): Any? =
        runBlocking(context) { call(this, block) }

    @JvmStatic
    fun D(block: Function2<CoroutineScope, Continuation<Any?>, Any?>): Any? = E(EmptyCoroutineContext, block)

    private suspend fun call(scope: CoroutineScope, block: Function2<CoroutineScope, Continuation<Any?>, Any?>): Any? =
        suspendCoroutineUninterceptedOrReturn { continuation -> block.invoke(scope, continuation) }
}
