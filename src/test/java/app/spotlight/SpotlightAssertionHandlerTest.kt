/*
 * Feeds SpotlightAssertionHandler encoded broadcast messages and reads the spotlight tab it writes
 * into a chat session. The receive helper wraps a message type and a JSON payload in a
 * BroadcastMessage, encodes it and runs the handler under a chosen socket event code. The single
 * test checks which messages replace the tab and which leave it as it was.
 */
package app.spotlight

import app.chat.ChatSession
import app.log.BatchLogger
import app.room.BroadcastMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import socket.MediaEventCodes
import socket.SocketEvent

// The handler logs, and the logger reads android.os.Build.
@RunWith(RobolectricTestRunner::class)
class SpotlightAssertionHandlerTest {
    private val session = object : ChatSession {
        // Starts null. In this test the only writes are the ones the handler makes for assertions
        // it accepts.
        override val spotlightState = MutableStateFlow<ActiveTab?>(null)
        override val mediaEventCodes = MediaEventCodes
        // Throws if read, so any broadcast path that touched the self controller would fail the
        // test.
        override val selfController get() = error("not read for broadcasts")
        override fun onActiveTabChanged(tab: ActiveTab) = Unit
        override suspend fun spotlightActiveTabToPeer(participantId: String, tabId: String, tabType: ActiveTabType) = Unit
    }

    @After
    fun clear() = BatchLogger.buffer.clear()

    /**
     * The event defaults to BROADCAST_MESSAGE. The last case shows that BROADCAST_TO_PEERS is
     * accepted as well.
     */
    private fun receive(type: String, payload: String, event: SocketEvent = SocketEvent.BROADCAST_MESSAGE) = runBlocking {
        val buf = BroadcastMessage.ADAPTER.encode(BroadcastMessage(type, payload.encodeUtf8(), 0L))
        SpotlightAssertionHandler(buf, session, event.code()).invoke()
    }

    @Test
    fun onlyAWholeValidAssertionReplacesTheTab() {
        receive("spotlight", """{"userId":"u1","currentTab":{"id":"p1","type":"plugin"}}""")
        val tab = ActiveTab("p1", ActiveTabType.PLUGIN, "u1")
        assertEquals(tab, session.spotlightState.value)
        // An unknown tab type, a missing key, bad JSON or another message type leave it as it was.
        receive("spotlight", """{"userId":"u2","currentTab":{"id":"s1","type":"Screenshare"}}""")
        receive("spotlight", """{"userId":"u2","currentTab":{"type":"screenshare"}}""", SocketEvent.BROADCAST_TO_PEERS)
        receive("spotlight", "not json")
        receive("chat", """{"userId":"u2","currentTab":{"id":"s1","type":"screenshare"}}""")
        assertEquals(tab, session.spotlightState.value)
        // A missing user id is allowed and kept empty.
        receive("spotlight", """{"currentTab":{"id":"s1","type":"screenshare"}}""", SocketEvent.BROADCAST_TO_PEERS)
        assertEquals(ActiveTab("s1", ActiveTabType.SCREENSHARE, ""), session.spotlightState.value)
    }
}
