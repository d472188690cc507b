/*
 * Checks how coroutine contexts combine, look up and remove elements, and that a restricted
 * continuation only takes an empty context. Elements are Named instances under private Key
 * objects. names folds a context into its element names in fold order, so "abi" asserts both
 * membership and order. The second test resumes a Restricted continuation into a Completion that
 * records what it receives.
 */
package coroutine.context

import coroutine.internal.RestrictedContinuation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test

class CoroutineContextTest {
    /**
     * Key defines no equals, so each instance is its own key.
     */
    private class Key(val label: String) : CoroutineContextKey<Named>

    private class Named(key: CoroutineContextKey<*>, val name: String) : AbstractCoroutineContextElement(key) {
        override fun toString() = name
    }

    private val nameKey = Key("name")
    private val jobKey = Key("job")

    /**
     * Starts from the empty string and appends each name in fold order. Every element must be a
     * Named, or the cast fails.
     */
    private fun names(context: CoroutineContext): String =
        context.fold("") { acc, element -> acc as String + (element as Named).name }

    @Test
    fun plusReplacesByKeyAndKeepsTheInterceptorLast() {
        val a = Named(nameKey, "a")
        val b = Named(jobKey, "b")
        val interceptor = Named(ContinuationKey.INSTANCE, "i")
        val ab = a.plus(b)
        assertEquals("ab", names(ab))
        assertSame(a, ab.get(nameKey))
        assertEquals("[a, b]", ab.toString())

        // A new element of a key already there replaces the old one.
        val replaced = ab.plus(Named(nameKey, "c"))
        // The result is "bc": the replacing element moves to the end rather than taking a's place.
        assertEquals("bc", names(replaced))

        // The interceptor stays the last element folded, whatever is added after it.
        val withInterceptor = a.plus(interceptor).plus(b)
        // b was added after the interceptor, yet it folds before it.
        assertEquals("abi", names(withInterceptor))
        assertSame(interceptor, withInterceptor.get(ContinuationKey.INSTANCE))
        assertEquals("bi", names(interceptor.plus(b)))

        assertEquals("ai", names(withInterceptor.minusKey(jobKey)))
        // Removing one of two elements returns the remaining element itself.
        assertSame(a, ab.minusKey(jobKey))
        // Removing the only element gives the EmptyCoroutineContext object.
        assertSame(EmptyCoroutineContext, a.minusKey(nameKey))
        assertNull(a.minusKey(nameKey).get(nameKey))
        // Adding the empty context on either side returns the same instance.
        assertSame(ab, ab.plus(EmptyCoroutineContext))
        assertSame(ab, EmptyCoroutineContext.plus(ab))

        // Equality ignores the order the elements were added in.
        assertEquals(a.plus(b).plus(interceptor), b.plus(interceptor).plus(a))
        // Hash codes follow the order-free equality.
        assertEquals(a.plus(b).hashCode(), b.plus(a).hashCode())
    }

    private class Restricted(completion: Continuation?) : RestrictedContinuation(completion) {
        /**
         * Returns its input, so resuming with "done" hands done on to the completion.
         */
        override fun invokeSuspend(result: Any?): Any? = result
    }

    private class Completion(private val context: CoroutineContext) : Continuation {
        var result: Any? = null
        override fun getContext() = context
        override fun resumeWith(result: Any?) {
            this.result = result
        }
    }

    @Test
    fun restrictedContinuationNeedsTheEmptyContext() {
        val completion = Completion(EmptyCoroutineContext)
        val restricted = Restricted(completion)
        assertSame(EmptyCoroutineContext, restricted.context)
        restricted.resumeWith("done")
        assertEquals("done", completion.result)
        try {
            // A completion whose context holds an element must throw IllegalArgumentException at
            // construction; otherwise fail is reached.
            Restricted(Completion(Named(nameKey, "a")))
            fail("a completion with elements was accepted")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
