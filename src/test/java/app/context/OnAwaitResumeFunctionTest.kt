/*
 * Calls OnAwaitResumeFunction with the same job and a null argument in both cases. A plain result
 * is returned unchanged, while a MediaPickerHandler holding a cause makes the call throw that same
 * cause instance.
 */
package app.context

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class OnAwaitResumeFunctionTest {

    @Test
    fun aFailedJobsCauseIsThrownAndAnyOtherResultReturned() {
        val job = ActionQueueImpl()
        assertEquals("done", OnAwaitResumeFunction.invoke(job, null, "done"))
        val cause = IllegalStateException("failed")
        try {
            OnAwaitResumeFunction.invoke(job, null, MediaPickerHandler(cause))
        } catch (thrown: IllegalStateException) {
            assertSame(cause, thrown)
            return
        }
        throw AssertionError("the cause was not thrown")
    }
}
