/*
 * Sends peer-joined broadcasts to handlePeerJoined on a RoomNodeController connected to an
 * in-process MeetingServer. The controller's participants supplier counts each call and then
 * throws. The count shows which broadcasts reached the participants: none before joinRoom, and
 * afterwards only another peer's. The server is stopped and the shared log buffer cleared after
 * the test.
 */
package app.call2

import app.log.BatchLogger
import app.media.proto.PeerJoinBroadcastResponse
import app.media.proto.RoomParticipants
import core.RoomSocketHandler
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.SocketEventMapper
import socket.SocketService

/** A peer-joined broadcast reaches the participants only once the room is joined, and never for the self. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PeerJoinedHandlerTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }

    @After
    fun stop() {
        server.stop()
        BatchLogger.buffer.clear()
    }

    /**
     * Encodes a broadcast for peerId with the name Ann, an empty list and empty bytes.
     */
    private fun joinOf(peerId: String) = PeerJoinBroadcastResponse.ADAPTER.encode(
        PeerJoinBroadcastResponse(RoomParticipants(peerId, arrayListOf(), "Ann", "u-$peerId", null, ByteString.EMPTY)))

    @Test
    fun broadcastsBeforeTheJoinAndTheSelfsOwnAreDroppedAndABadOneIsOnlyLogged() = runBlocking {
        val meeting = server.createMeeting("Standup")
        val token = server.addParticipant(meeting.id, "Me")
        // The socket and the controller both use the peer id the server assigned to this token, so
        // the self's own broadcast can be recognised.
        val id = server.peerOf(token)!!.id
        val socket = SocketService("socket-edge.test", id, meeting.id, token)
        var participantsReached = 0
        try {
            socket.connect()
            val node = roomnode.RoomNodeController(RoomSocketHandler(socket, SocketEventMapper(), T8.d_2(), null, null), socket, id, "Me",
                { participantsReached++; error("no participants here") }, { null })
            // The room is not joined yet, so the broadcast is dropped.
            handlePeerJoined(node, joinOf("p-2"))
            assertEquals(0, participantsReached)

            node.joinRoom(null) { throw AssertionError("join failed: $it") }
            // The self's own broadcast and a null one are both dropped without reaching the
            // participants.
            handlePeerJoined(node, joinOf(id))
            handlePeerJoined(node, null)
            assertEquals(0, participantsReached)
            // Another peer reaches the participants; their failure is logged, not thrown.
            handlePeerJoined(node, joinOf("p-2"))
            assertEquals(1, participantsReached)
        } finally {
            // Disconnects even when an assertion fails.
            socket.disconnect()
        }
    }
}
