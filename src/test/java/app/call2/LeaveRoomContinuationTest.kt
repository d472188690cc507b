/*
 * Builds a joined, connected RoomNodeController over an offline SFU client, a socket that is never
 * connected, and a video-view registry that records disposed renderers. Each test then calls
 * leaveRoomContinuation with a reason. The events counter and the disposed list show whether
 * meeting listeners were told and whether renderers were torn down. stop cancels the scope's Job
 * and clears the shared log buffer.
 */
package app.call2

import android.app.Activity
import app.dispatch.ConsumerDispatcher
import app.log.BatchLogger
import app.media3.offlineSfuClient
import app.meeting.LocalMediaClient
import app.meeting.MeetingType
import app.meeting.PlatformContext
import app.participant.Participant
import app.participant.VideoViewRegistry
import core.RoomSocketHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import meeting.events.MeetingEventListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.SocketEventMapper
import socket.SocketService

/** Leaving the media room: a livestream stage exit tells the meeting's listeners and tears down; a webinar stage exit or a disconnect keeps the room. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LeaveRoomContinuationTest {
    /**
     * The SFU client runs in this scope; stop cancels its Job after each test.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    private val disposed = ArrayList<Any>()
    private var events = 0

    @After
    fun stop() {
        scope.coroutineContext[Job]!!.cancel()
        BatchLogger.buffer.clear()
    }

    private fun node(type: MeetingType): roomnode.RoomNodeController {
        val client = offlineSfuClient(scope, type)
        val socket = SocketService("socket-edge.test", "self-peer", "m-1", "t-1")
        // The activity is built on the main dispatcher.
        val activity = runBlocking(Dispatchers.Main) { Robolectric.buildActivity(Activity::class.java).get() }
        val views = object : VideoViewRegistry {
            // Two renderers, so a teardown has to dispose both of them.
            override val renderers: MutableMap<String, Any> = mutableMapOf("p-1" to "view-1", "p-2" to "view-2")
            override fun disposeRenderer(view: Any) { disposed += view }
            override fun removeVideoView(participant: Participant) = Unit
        }
        return roomnode.RoomNodeController(RoomSocketHandler(socket, SocketEventMapper(), T8.d_2(), null, null), socket, "self-peer", "Me",
            { error("no participants") }, { client.selfController }).apply {
            sfuClient = client
            platformUtils = PlatformContext(activity, views, LocalMediaClient(activity))
            // A listener of another type sits beside the counting one; events counts only calls to
            // the MeetingEventListener.
            eventTracker = ConsumerDispatcher(24).apply {
                addListener("not a meeting listener")
                addListener(object : MeetingEventListener { override fun onEvent() { events++ } })
            }
            // Marked joined and connected, so a leave has a room to tear down.
            joined = true
            connected = true
        }
    }

    @Test
    fun aLivestreamStageExitTellsTheListenersAndTearsTheRoomDownOnce() = runBlocking {
        val node = node(MeetingType.LIVESTREAM)
        node.leaveRoomContinuation("stageLeft")
        // One notice to the counting listener, both renderers disposed, and both flags cleared.
        assertEquals(1, events)
        assertEquals(setOf("view-1", "view-2"), disposed.toSet())
        assertFalse(node.joined)
        assertFalse(node.connected)

        // The second leave finds the room already torn down, so the disposed count stays at 2.
        node.leaveRoomContinuation("left")
        assertEquals(2, disposed.size)
    }

    @Test
    fun aWebinarStageExitOrADisconnectKeepsTheRoom() = runBlocking {
        val node = node(MeetingType.WEBINAR)
        node.leaveRoomContinuation("stageLeft")
        node.leaveRoomContinuation("disconnected")
        assertEquals(0, events)
        assertTrue(disposed.isEmpty())
        // Neither reason changes the flags, disposes a renderer or notifies a listener.
        assertTrue(node.joined && node.connected)
    }
}
