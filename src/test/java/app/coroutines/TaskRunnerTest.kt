package app.coroutines

import app.coroutines.context.NoContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TaskRunnerTest {
    private fun nameOf(scope: CoroutineScope) = scope.coroutineContext[CoroutineName]?.name

    @Test
    fun startHonoursTheMaskForContextAndStartMode() = runBlocking {
        // The bridge's mask 3 leaves both out: the given name and lazy start are ignored.
        var seen: String? = "unset"
        TaskRunner.start(this, CoroutineName("given"), CoroutineStart.LAZY, { seen = nameOf(it) }, 3).join()
        assertNull(seen)

        // Mask 0 takes both: the task runs under the given name, and only once started.
        val lazy = TaskRunner.start(this, CoroutineName("given"), CoroutineStart.LAZY, { seen = nameOf(it) }, 0)
        assertFalse(lazy.isActive)
        lazy.start()
        lazy.join()
        assertEquals("given", seen)

        // Mask 2 keeps the context but starts at once.
        val eager = TaskRunner.start(this, CoroutineName("kept"), CoroutineStart.LAZY, { seen = nameOf(it) }, 2)
        assertTrue(eager.isActive || eager.isCompleted)
        eager.join()
        assertEquals("kept", seen)
    }

    @Test
    fun awaitReturnsTheResultAndThrowsTheFailure() {
        assertEquals(listOf("a"), TaskRunner.await(NoContext.INSTANCE) { listOf("a") })
        val failure = runCatching { TaskRunner.await(NoContext.INSTANCE) { error("no plugins") } }.exceptionOrNull()
        assertEquals("no plugins", failure?.message)
    }
}
