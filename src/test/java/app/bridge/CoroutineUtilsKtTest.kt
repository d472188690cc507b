/*
 * Tests two coroutine helpers on a TwoArgFunction block. createCoroutineUnintercepted builds a
 * coroutine that runs the block with its receiver only when resumed. startCoroutine runs the block
 * at once and returns its value when it does not suspend.
 */
package app.bridge

import app.functions.TwoArgFunction
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CoroutineUtilsKtTest {

    /**
     * Keeps whatever the coroutine completes with; the test case supplies the context.
     */
    private class Completion(override val context: kotlin.coroutines.CoroutineContext) : Continuation<Any?> {
        var result: Result<Any?>? = null
        override fun resumeWith(result: Result<Any?>) { this.result = result }
    }

    // The block gets the receiver and the continuation to finish with; here it returns at once.
    private val block = TwoArgFunction { receiver, _ -> "got $receiver" }

    @Test
    fun aCreatedCoroutineRunsTheBlockWithItsReceiverOnlyWhenResumed() {
        // An empty context and one holding a dispatcher must behave the same.
        for (context in listOf(EmptyCoroutineContext, Dispatchers.Unconfined)) {
            val completion = Completion(context)
            val receiver = Continuation<Any?>(EmptyCoroutineContext) {}
            val coroutine = block.createCoroutineUnintercepted(receiver, completion)
            // Creating the coroutine alone does not run the block.
            assertNull(completion.result)
            // createCoroutineUnintercepted's first argument is the receiver the block gets.
            coroutine.resumeWith(Result.success(Unit))
            assertEquals("got $receiver", completion.result!!.getOrThrow())
        }
    }

    @Test
    fun startingRunsTheBlockAtOnceAndReturnsItsValue() {
        // The block returns without suspending, so startCoroutine hands its value straight back
        // instead of leaving it to the completion.
        assertEquals("got x", block.startCoroutine("x", Completion(EmptyCoroutineContext)))
        assertEquals("got y", block.startCoroutine("y", Completion(Dispatchers.Unconfined)))
    }
}
