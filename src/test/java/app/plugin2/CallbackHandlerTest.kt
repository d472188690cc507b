/*
 * Covers three CallbackHandler modes, chosen by the last constructor argument, and what invoke
 * does with a null or non-null Throwable in each. Mode 5 completes or fails a deferred. Mode 2
 * completes a ResultCallback after a RequestHandler call. Mode 6 starts a session again for a
 * CodedException with code 3 but not code 2.
 */
package app.plugin2

import app.media.compat.CodedException
import callback.ResultCallback
import handler.RequestHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import request.Request
import session.SessionController
import session.SessionHost
import session.SessionRequest
import sequences.ClientConfigLambda

class CallbackHandlerTest {

    @Test
    fun deferredCompletionHandsTheValueOnOrFailsTheContinuation() {
        // The value is read (h) only on success, and handed to the function.
        val reads = mutableListOf<String>()
        val result = app.context.H_2 { "value".also { reads += it } }
        val function = ClientConfigLambda(13)
        val ok = t8.r_2()
        // A null Throwable means success, and the deferred completes with Unit.
        CallbackHandler(result, ok, function, 5).invoke(null)
        assertEquals(Unit, ok.deferred.getCompleted())

        val cancelled = t8.r_2()
        // A CancellationException cancels the deferred, while any other exception fails it with
        // that same exception and message.
        CallbackHandler(result, cancelled, function, 5).invoke(CancellationException("gone"))
        assertTrue(cancelled.deferred.isCancelled)
        val failed = t8.r_2()
        CallbackHandler(result, failed, function, 5).invoke(IllegalStateException("boom"))
        assertEquals("boom", failed.deferred.getCompletionExceptionOrNull()!!.message)
        assertEquals(listOf("value"), reads)
    }

    @Test
    fun requestWithoutDelegateFailsBeforeTheCallbackIsCompleted() {
        var completed = false
        val callback = ResultCallback { completed = true }
        try {
            // With no delegate, invoke throws NullPointerException before the callback runs. The
            // catch lets the test go on to check that completed is still false.
            CallbackHandler(RequestHandler(null), Request(), callback, 2).invoke(null)
        } catch (expected: NullPointerException) {
        }
        assertFalse(completed)
        CallbackHandler(RequestHandler { }, Request(), callback, 2).invoke(null)
        assertTrue(completed)
    }

    @Test
    fun onlyErrorCodeThreeRelaunchesTheSession() {
        val started = mutableListOf<SessionRequest>()
        val controller = object : SessionController(SessionHost(CoroutineScope(Dispatchers.Unconfined))) {
            override suspend fun start(request: SessionRequest) { started += request }
        }
        val request = SessionRequest()
        try {
            // Code 2 ends in a NullPointerException, caught here, and starts no session. Code 3
            // below starts one with the same request object.
            CallbackHandler(controller, null, request, 6).invoke(CodedException(2))
        } catch (expected: NullPointerException) {
        }
        assertTrue(started.isEmpty())
        CallbackHandler(controller, null, request, 6).invoke(CodedException(3))
        assertEquals(listOf(request), started)
    }
}
