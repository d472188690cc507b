/*
 * Exercises OperationDispatcher, which is built with an integer selector and then invoked with two
 * arguments, so each test pins what one selector does through that call alone. Selectors 0 to 2
 * run a callback unless a CancellationSignal is cancelled, 3 and 4 build serializers from a class
 * and its type arguments, 5 and 6 fold element names and add elements to a coroutine context, and
 * 13 to 16 count, find and update thread-bound elements. The plus and names helpers chain
 * selectors 6 and 5, so the ordering checks read as joined name strings.
 */
package app.dispatch2

import android.os.CancellationSignal
import app.functions.TwoArgFunction
import contextstate.ThreadState
import coroutine.context.AbstractCoroutineContextElement
import coroutine.context.ContinuationKey
import coroutine.context.CoroutineContext
import coroutine.context.CoroutineContextKey
import coroutine.context.EmptyCoroutineContext
import kotlin.reflect.typeOf
import kotlinx.serialization.KSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import threading.ThreadBoundElement

@RunWith(RobolectricTestRunner::class)
class OperationDispatcherTest {

    /**
     * KeyA and KeyB are different keys for the same element type, so one context can hold both,
     * while a second element under KeyA must replace the first.
     */
    private object KeyA : CoroutineContextKey<Named>
    private object KeyB : CoroutineContextKey<Named>
    private object KeyT : CoroutineContextKey<Bound>

    /**
     * The element prints its name, so the names fold yields a readable list such as "A, B".
     */
    private class Named(val name: String, key: CoroutineContextKey<*>) : AbstractCoroutineContextElement(key) {
        override fun toString() = name
    }

    /**
     * updateContext returns "old-" plus the name, so the update test can tell which element's
     * previous value was stored.
     */
    private class Bound(val name: String) : AbstractCoroutineContextElement(KeyT), ThreadBoundElement {
        override fun updateContext(context: CoroutineContext): Any? = "old-$name"
        override fun toString() = name
    }

    private fun plus(context: CoroutineContext, element: Named) = OperationDispatcher(6)(context, element) as CoroutineContext

    /**
     * Folds from an empty string with selector 5; the expected "A, B" shows that names are joined
     * by a comma and a space, with no separator before the first.
     */
    private fun names(context: CoroutineContext): String =
        context.fold("", TwoArgFunction { acc, element -> OperationDispatcher(5)(acc, element) })

    @Test
    fun plusKeepsTheInterceptorOutermostAndReplacesSameKey() {
        val a = Named("A", KeyA)
        val interceptor = Named("I", ContinuationKey.INSTANCE)
        // Adding to an empty context returns the element itself, not a context wrapping it.
        assertSame(a, plus(EmptyCoroutineContext, a))
        assertEquals("A, B", names(plus(a, Named("B", KeyB))))
        // The interceptor stays last however elements are added after it.
        val withInterceptor = plus(a, interceptor)
        assertEquals("A, I", names(withInterceptor))
        val three = plus(withInterceptor, Named("B", KeyB))
        assertEquals("A, B, I", names(three))
        // With an interceptor alone, a new element still goes before it: "B, I".
        assertEquals("B, I", names(plus(interceptor, Named("B", KeyB))))
        // An element of a key already present replaces the old one instead of adding a second.
        assertEquals("B, A2, I", names(plus(three, Named("A2", KeyA))))
        // Selector 13 adds one per element: 3 with one element gives 4.
        assertEquals(4, OperationDispatcher(13)(3, a))
    }

    @Test
    fun threadContextFoldsCountFindAndUpdateOnlyBoundElements() {
        val plain = Named("P", KeyA)
        val bound = Bound("x")
        // Counting: a count of 0 gives the element itself; a non-count is taken as 1.
        assertSame(bound, OperationDispatcher(14)(0, bound))
        // A count of 2 plus this bound element gives 3.
        assertEquals(3, OperationDispatcher(14)(2, bound))
        // An element in the count position is taken as 1, so adding one more bound element gives
        // 2.
        assertEquals(2, OperationDispatcher(14)(Bound("y"), bound))
        // A plain element leaves the count as it was: 5 stays 5.
        assertEquals(5, OperationDispatcher(14)(5, plain))
        // Finding keeps the first bound element met.
        assertSame(bound, OperationDispatcher(15)(null, bound))
        assertSame(bound, OperationDispatcher(15)(bound, Bound("z")))
        assertNull(OperationDispatcher(15)(null, plain))
        // Updating stores the old value next to its element and skips plain elements.
        val state = ThreadState(EmptyCoroutineContext, 2)
        // A plain element returns the same state and stores nothing, which the index of 0
        // confirms.
        assertSame(state, OperationDispatcher(16)(state, plain))
        assertEquals(0, state.index)
        OperationDispatcher(16)(state, bound)
        assertEquals(1, state.index)
        assertEquals("old-x", state.values[0])
        assertSame(bound, state.elements[0])
    }

    @Test
    fun parametrizedSerializersAreBuiltFromTheTypeArguments() {
        val list = OperationDispatcher(3)(List::class, listOf(typeOf<String>())) as KSerializer<*>
        assertEquals("kotlin.collections.ArrayList", list.descriptor.serialName)
        assertFalse(list.descriptor.isNullable)
        val nullable = OperationDispatcher(4)(List::class, listOf(typeOf<String>())) as KSerializer<*>
        assertTrue(nullable.descriptor.isNullable)
        val array = OperationDispatcher(3)(Array::class, listOf(typeOf<Int>())) as KSerializer<*>
        assertEquals("kotlin.Array", array.descriptor.serialName)
        // A type argument with no serializer fails instead of giving a serializer.
        assertThrows(Exception::class.java) { OperationDispatcher(3)(List::class, listOf(typeOf<java.io.File>())) }
    }

    @Test
    fun cancelledSignalsSkipTheCallback() {
        // For each of selectors 0 to 2, the fresh signal runs the callback and the cancelled one
        // does not, so each kind ends with exactly one run.
        for (kind in 0..2) {
            var runs = 0
            OperationDispatcher(kind)(CancellationSignal(), { runs++ })
            val cancelled = CancellationSignal().apply { cancel() }
            OperationDispatcher(kind)(cancelled, { runs++ })
            assertEquals("kind $kind", 1, runs)
        }
    }
}
