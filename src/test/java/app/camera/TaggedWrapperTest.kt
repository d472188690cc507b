/*
 * Runs TaggedWrapper, built with a number and optionally a target, in each role the tests reach:
 * filling an argument map, ranking state updates, storing enum values with an offset, taking a
 * single completer, evicting idle pooled connections and feeding a frame ticker to a Flutter event
 * sink. When no target is passed the wrapper makes its own, which some tests cast to reach it: a
 * HashMap or a PooledConnections. The ticker test drives frames by hand through FrameScheduler and
 * always cancels the ticker at the end.
 */
package app.camera

import app.chains.ChainedFuture
import app.chains.FutureList
import app.connection.PooledConnection
import app.core.PooledConnections
import app.flow.AtomicStateHolder
import app.frames.FrameTicker
import app.futures.FutureCompleter
import app.properties.EnumProperty
import app.scheduling.FrameScheduler
import app.state.IdleState
import app.state.PendingState
import app.state.RankedState
import app.state.TerminalState
import io.flutter.plugin.common.EventChannel
import java.net.Socket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class TaggedWrapperTest {

    @Test
    fun argumentMapAddsMissingArgsAndKeepsExistingOnes() {
        val wrapper = TaggedWrapper(21)
        val map = wrapper.argumentMap()
        assertTrue(map.containsKey("args"))
        // A missing "args" key is added with a null value.
        assertNull(map["args"])
        @Suppress("UNCHECKED_CAST")
        (wrapper.target as HashMap<String, Any?>)["args"] = listOf(1)
        // An existing "args" value is kept as it is.
        assertEquals(listOf(1), wrapper.argumentMap()["args"])
    }

    @Test
    fun updateStateFollowsRankRules() {
        val wrapper = TaggedWrapper(13)
        // A fresh wrapper starts in IdleState.INSTANCE.
        assertSame(IdleState.INSTANCE, wrapper.currentState())
        // Idle is always replaced.
        val low = RankedState(1)
        wrapper.updateState(low)
        assertSame(low, wrapper.currentState())
        // An equal rank keeps the current state, a higher one replaces it.
        wrapper.updateState(RankedState(1))
        assertSame(low, wrapper.currentState())
        val high = RankedState(3)
        wrapper.updateState(high)
        assertSame(high, wrapper.currentState())
        // A terminal state is replaced by anything; a pending state by nothing.
        val terminal = TaggedWrapper(13, AtomicStateHolder(TerminalState(9)))
        val pending = PendingState(0)
        terminal.updateState(pending)
        assertSame(pending, terminal.currentState())
        terminal.updateState(RankedState(100))
        // Even rank 100 does not replace the pending state.
        assertSame(pending, terminal.currentState())
    }

    @Test
    fun replaceValueStoresIndexPlusOffsetAndMapsThePreviousBack() {
        var stored: Any? = null
        val accessor = object : EnumProperty.Accessor {
            // Returns what was stored before and keeps the new value, like a real getAndSet.
            override fun getAndSet(owner: Any?, value: Any?): Any? = stored.also { stored = value }
        }
        // Values a, b and c with a stored offset of 2.
        val wrapper = TaggedWrapper(0, EnumProperty("mode", listOf("a", "b", "c"), EnumProperty.Backing(accessor, 2)))
        // "b" has index 1, so 1 + 2 = 3 is stored; nothing was stored before, so null comes back.
        assertNull(wrapper.replaceValue(null, "b"))
        assertEquals(3, stored)
        // "c" stores 2 + 2 = 4, and the previous 3 maps back to index 3 - 2 = 1, which is "b".
        assertEquals("b", wrapper.replaceValue(null, "c"))
        assertEquals(4, stored)
        assertEquals("mode", wrapper.getName())
    }

    @Test
    fun attachCompleterAcceptsOnlyOneCompleter() {
        val chain = TaggedWrapper(17, ChainedFuture())
        // The first completer is accepted and the call returns the future's description, starting
        // with its type name.
        assertTrue((chain.attachCompleter(FutureCompleter()) as String).startsWith("FutureChain["))
        val list = TaggedWrapper(18, FutureList())
        assertTrue((list.attachCompleter(FutureCompleter()) as String).startsWith("ListFuture["))
        for (wrapper in listOf(chain, list)) {
            try {
                wrapper.attachCompleter(FutureCompleter())
                fail("a second completer must be rejected")
            } catch (e: IllegalStateException) {
                assertEquals("The result can only set once!", e.message)
            }
        }
    }

    @Test
    fun evictIdleConnectionsClosesOnlyIdleOnes() {
        val wrapper = TaggedWrapper(27)
        val pool = wrapper.target as PooledConnections
        val idleSocket = Socket()
        val busySocket = Socket()
        val idle = PooledConnection(idleSocket)
        // Adding an entry to calls marks this connection as busy.
        val busy = PooledConnection(busySocket).also { it.calls.add(Any()) }
        pool.connections.add(idle)
        pool.connections.add(busy)
        wrapper.evictIdleConnections()
        assertEquals(listOf(busy), pool.connections.toList())
        // The idle connection is removed, takes no new exchanges and has its socket closed.
        assertTrue(idle.noNewExchanges)
        assertTrue(idleSocket.isClosed)
        assertFalse(busy.noNewExchanges)
        assertFalse(busySocket.isClosed)
        // Eviction leaves the busy socket open, so the test closes it itself.
        busySocket.close()
    }

    @Test
    fun onListenReplacesTheTickerCallbackAndDefaultsTo33Ms() {
        val sent = ArrayList<Any?>()
        val sink = object : EventChannel.EventSink {
            override fun success(event: Any?) { sent.add(event) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        }
        val ticker = FrameTicker()
        val wrapper = TaggedWrapper(0, ticker)
        try {
            // A listen argument that isn't a number falls back to a 33 ms interval.
            wrapper.onListen("not a number", sink)
            val first = ticker.frameCallback!!
            assertEquals(33L, first.intervalMs)
            wrapper.onListen(100, sink)
            assertEquals(100L, ticker.frameCallback!!.intervalMs)
            // CALLBACKS is read under FrameScheduler.LOCK; the old callback is gone and only the
            // new one is registered.
            synchronized(FrameScheduler.LOCK) {
                assertFalse(FrameScheduler.CALLBACKS.contains(first))
                assertTrue(FrameScheduler.CALLBACKS.contains(ticker.frameCallback))
            }
            FrameScheduler.dispatchFrame(1000L)
            FrameScheduler.dispatchFrame(1050L)
            FrameScheduler.dispatchFrame(1100L)
            // With a 100 ms interval the frame at 1000 is sent, 1050 is only 50 ms later and
            // skipped, and 1100 is 100 ms after the last sent frame and sent.
            assertEquals(listOf<Any?>(1000L, 1100L), sent)
            wrapper.onCancel()
            assertNull(ticker.frameCallback)
        } finally {
            // Cancelling the ticker in finally keeps its callback out of the shared scheduler for
            // later tests, even when an assert fails.
            ticker.cancel()
        }
    }
}
