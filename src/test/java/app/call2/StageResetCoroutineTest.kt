/*
 * Checks that StageResetCoroutine hands a StageResetEvent to the node's pending onJoinFailed
 * callback and then clears it, so a second reset finds nothing to call. When the callback throws,
 * the exception reaches the caller of invoke and the callback stays set on the node. The node is
 * never connected; its socket only serves the constructor.
 */
package app.call2

import app.events.StageResetEvent
import app.functions.OneArgFunction
import core.RoomSocketHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import socket.SocketEventMapper
import socket.SocketService

/** A stage reset reaches the pending join's failure callback once. */
class StageResetCoroutineTest {
    private val socket = SocketService("socket-edge.test", "self-peer", "m-1", "t-1")
    /**
     * The self supplier returns null, so the reset runs with no self at all.
     */
    private val node = roomnode.RoomNodeController(RoomSocketHandler(socket, SocketEventMapper(), T8.d_2(), null, null), socket, "self-peer", "Me", { error("no participants") }, { null })

    /**
     * A fresh StageResetCoroutine is built for each reset and invoked with two nulls.
     */
    private fun reset() = StageResetCoroutine(node, null).invoke(null, null)

    @Test
    fun thePendingCallbackGetsTheResetOnceAndAThrowingOneStaysPending() {
        val heard = ArrayList<Any?>()
        node.onJoinFailed = OneArgFunction { heard += it }
        reset()
        // The second reset finds onJoinFailed already null, so heard keeps its single entry.
        reset()
        assertTrue(heard.single() is StageResetEvent)
        assertNull(node.onJoinFailed)

        val failing = OneArgFunction { throw IllegalStateException("callback failed") }
        node.onJoinFailed = failing
        try {
            reset()
            fail("the callback's failure should reach the caller")
        } catch (e: IllegalStateException) {
            assertEquals("callback failed", e.message)
        }
        // The throwing callback was not cleared, since the exception left the reset before that
        // step.
        assertSame(failing, node.onJoinFailed)
    }
}
