/*
 * Two or three peers each join the same meeting on a fresh server, and each gets its own connected
 * socket service and poll controller, with create and update messages routed back to that
 * controller. One peer sends a poll. The test then waits on the other peers' stored polls and on
 * the event names Bob's listener records, because replies arrive over the socket rather than as
 * return values. Votes follow, and later joiners load the polls. The second test checks that the
 * server's stored tally ignores a repeat vote and a vote whose option index is not found.
 */
package app.poll

import app.events.EventSender
import app.events2.PollEvents
import app.log.BatchLogger
import app.permissions.PollPermissions
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.SocketService
import java.util.concurrent.CopyOnWriteArrayList

/** Polls created, voted on and loaded by two peers through the meeting server stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PollsControllerTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own started server and
     * meeting.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val services = mutableListOf<SocketService>()
    /**
     * The sink may append from another thread while await polls the list from the test thread.
     */
    private val events = CopyOnWriteArrayList<Any?>()
    private val sink = object : EventChannel.EventSink {
        // Only the event's name is kept, so the assertions compare ordered name lists.
        override fun success(event: Any?) { events.add((event as Map<*, *>)["name"]) }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = Unit
        override fun endOfStream() = Unit
    }

    /**
     * Disconnects every joined service before stopping the server, and clears the shared log
     * buffer so that entries do not carry into the next test.
     */
    @After
    fun stop() {
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        BatchLogger.buffer.clear()
    }

    /** A connected peer's controller, subscribed to the poll events as the meeting does it. */
    private fun join(name: String, canView: Boolean = true): Pair<PollsController, String> {
        // A participant token is issued first; its peer gives both the socket ids and the user id
        // this method returns.
        val token = server.addParticipant(meeting.id, name)
        val peer = server.peerOf(token)!!
        val service = SocketService("socket-edge.test", peer.id, meeting.id, token).also { services += it }
        runBlocking { service.connect() }
        // The third permission is the view right, so canView = false builds a controller that may
        // not see polls.
        val controller = PollsController(PollPermissions(true, true, canView), service)
        val router = EventRouter(0, controller)
        // Both message codes go to one router, so the controller sees new polls and their updates.
        service.addListener(MethodChannel.CREATE_POLL.code, router)
        service.addListener(MethodChannel.UPDATE_POLL.code, router)
        return controller to peer.userId
    }

    /**
     * Checks the condition every 20 ms and fails after 5000 ms. A condition that is already true
     * returns at once without sleeping.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun aPollIsCreatedVotedOnAndLoadedByALaterPeer() = runBlocking {
        val (ann, _) = join("Ann")
        val (bob, bobUser) = join("Bob")
        val (blind, _) = join("Eve", canView = false)
        // Only Bob's controller reports to the sink, so the event names describe Bob's view alone.
        bob.addListener(PollEvents(EventSender(sink, null)))

        SendPollCoroutine(PollsScope(ann, PollPermissions(true, true, true), this), "Lunch?", listOf("Pizza", "Soup"), false, false)
            .invoke(this)
        // Bob's store and his two events can arrive separately, so both are awaited together.
        await("Bob's new poll") { bob.polls.size == 1 && events.size == 2 }
        assertEquals(listOf("onNewPoll", "onPollUpdates"), events.toList())
        val poll = bob.polls.single()
        assertEquals(listOf("Pizza", "Soup"), poll.options.map { it.text })

        SendVoteCoroutine(PollsScope(bob, PollPermissions(true, true, true), this), poll, poll.options[1]).invoke(this)
        // Waits until Ann's copy lists Bob as the voter, which shows the vote round-tripped to
        // her.
        await("Ann's update") { ann.polls.singleOrNull()?.voted == listOf(bobUser) }
        // An update keeps the stored poll's question and replaces options and voters in place.
        assertEquals("Lunch?", ann.polls.single().question)
        // Bob voted for index 1 ("Soup"), so the counts are 0 and 1.
        assertEquals(listOf(0, 1), ann.polls.single().options.map { it.count })
        assertEquals(listOf("onNewPoll", "onPollUpdates", "onPollUpdate", "onPollUpdates"), events.toList())

        // A peer joining later loads the poll with its vote; one without view rights stores nothing.
        val (cid, _) = join("Cid")
        // Cid joined after the vote, so his poll comes only from loading and already carries Bob's
        // vote.
        cid.loadPolls()
        assertEquals(listOf(bobUser), cid.polls.single().voted)
        blind.loadPolls()
        assertTrue(blind.polls.isEmpty())
    }

    @Test
    fun aSecondVoteIsRefusedAndTheTallyStays() = runBlocking {
        val (ann, _) = join("Ann")
        SendPollCoroutine(PollsScope(ann, PollPermissions(true, true, true), this), "Tea?", listOf("Yes", "No"), true, true)
            .invoke(this)
        await("the poll") { ann.polls.size == 1 }
        val scope = PollsScope(ann, PollPermissions(true, true, true), this)
        SendVoteCoroutine(scope, ann.polls.single(), ann.polls.single().options[0]).invoke(this)
        await("the vote") { ann.polls.single().options[0].count == 1 }
        SendVoteCoroutine(scope, ann.polls.single(), ann.polls.single().options[1]).invoke(this)
        // An option not in the poll is sent as index -1, which the server refuses too.
        SendVoteCoroutine(scope, ann.polls.single(), PollOption("Maybe", 0, emptyList())).invoke(this)
        // A refused vote produces no event to wait for, so a fixed pause stands in for await.
        Thread.sleep(300)
        assertEquals(listOf(1, 0), ann.polls.single().options.map { it.count })
        // Reads the server's own stored poll inside its lock. Its counts are Long, unlike the
        // controller's Int counts.
        assertEquals(listOf(1L, 0L), server.state.locked { meeting.state["polls"] as List<app.polls.Poll> }.single().options.map { it.count })
    }
}
