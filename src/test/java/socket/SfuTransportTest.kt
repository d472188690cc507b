/*
 * Connects a send-direction transport made by SfuSocketHandler.createTransport. It checks that the
 * server records a transport under the id the transport reports and stores the answer sent through
 * renegotiateSession. Each test gets a new server and meeting. stop disconnects the socket, stops
 * the server and waits before clearing the log buffer, so that late log lines do not reach other
 * tests.
 */
package socket

import app.log.BatchLogger
import app.transport.SessionDescription2
import app.transport.Target
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import meetingserver.MeetingServer
import meetingserver.transportAnswers
import meetingserver.transports
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import rtcconfig.RtcConfiguration
import sfuproto.RenegotiateRequest

/** The SFU client's transport: its connect request creates the stand-in's transport over the socket. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SfuTransportTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    /**
     * The socket is lateinit because it needs the participant token created inside the test; stop
     * expects the test to have set it.
     */
    private lateinit var socket: SocketService

    @After
    fun stop() {
        runBlocking { socket.disconnect() }
        server.stop()
        Thread.sleep(300)
        BatchLogger.buffer.clear()
    }

    @Test
    fun connectingASendTransportCreatesItOnTheSfuAndAnswersReachIt() = runBlocking {
        val token = server.addParticipant(meeting.id, "Ada")
        val peer = server.peerOf(token)!!
        socket = SocketService("socket-edge.test", peer.id, meeting.id, token)
        socket.connect()
        val sfu = SfuSocketHandler(socket)

        val transport = sfu.createTransport(RtcConfiguration(0), RtpTransceiverDirection.SendOnly)
        // The handler listens before the transport's first request, which a flow without listeners drops.
        assertEquals(1, transport.events.subscriptionCount.value)
        transport.initialize()
        // connect is limited to ten seconds, so a missing reply from the server fails the test
        // instead of hanging it.
        withTimeout(10_000) { transport.connect() }
        val serverId = transport.serverId!!
        assertEquals(serverId, transport.getProducingTransportId())
        // The server's entry for this id must be false rather than null, which shows that the
        // transport exists there.
        assertEquals(false, server.state.locked { peer.transports[serverId] })

        sfu.renegotiateSession(RenegotiateRequest(serverId, SessionDescription2(Target.PUBLISHER, "answer", "v=0\r\n"), ByteString.EMPTY))
        val deadline = System.currentTimeMillis() + 5_000
        // The answer is stored asynchronously, so the loop polls for up to five seconds and the
        // assertion below reports a miss.
        while (server.state.locked { peer.transportAnswers[serverId] } == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("v=0\r\n", server.state.locked { peer.transportAnswers[serverId] })
    }
}
