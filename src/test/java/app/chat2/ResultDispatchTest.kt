/*
 * Checks that ImageResultDispatch and FileResultDispatch pass the stored Success to the callback
 * once when invoked, and that resuming one with a failure rethrows that exception without calling
 * the callback.
 */
package app.chat2

import app.bridge.FailureResults
import app.callback.ResultCallback
import app.result.Success
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ResultDispatchTest {
    private val seen = ArrayList<Result<Unit>>()
    /**
     * Every result the dispatches report is kept in seen in arrival order.
     */
    private val callback = ResultCallback { seen.add(it) }

    @Test
    fun aSentImageOrFileIsReportedOnceAndAFailedResumeIsNot() {
        ImageResultDispatch(Success(Unit), callback, null).invoke(GlobalScope, null)
        FileResultDispatch(Success(Unit), callback, null).invoke(GlobalScope, null)
        assertEquals(2, seen.size)
        assertTrue(seen.all { it.isSuccess })
        val error = IllegalStateException("upload failed")
        try {
            // The resume value carries the failure, and the very same exception object comes back
            // out of invokeSuspend.
            FileResultDispatch(Success(Unit), callback, null).invokeSuspend(FailureResults.failure(error))
            throw AssertionError("a failed resume went on")
        } catch (e: IllegalStateException) {
            assertEquals(error, e)
        }
        assertEquals(2, seen.size)
    }
}
