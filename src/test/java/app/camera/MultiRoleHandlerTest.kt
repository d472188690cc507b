/*
 * Runs MultiRoleHandler, one class built through many constructors, in each role its tests reach:
 * SFU signalling over a connected socket, encoding into a reused buffer, deleting a whole span on
 * a delete key, registering primitive constructors, caching serializer lookups, loading an
 * extension, caching an availability answer, turning credential results into Result values and
 * finishing pending results. Every test builds its own instance through the constructor for that
 * role and checks only that role. The signalling test needs a local MeetingServer and a joined
 * peer; the others stay in memory.
 */
package app.camera

import android.text.Editable
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.SparseIntArray
import android.view.KeyEvent
import app.log.BatchLogger
import app.media.proto.ProducerCreateRequest
import app.transport.CreateTransportRequest
import app.transport.SessionDescription2
import app.transport.Target
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import java.security.GeneralSecurityException
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import meetingserver.producers
import okio.ByteString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.MediaEventCodes
import socket.MediaSocketEvent
import socket.SocketService

/**
 * The Robolectric runner gives the Android text, KeyEvent, SparseIntArray and Application classes
 * used here working behaviour in a JVM test.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MultiRoleHandlerTest {

    @Test
    fun theSfuSignallingRoleCreatesATransportAndProducesOnTheStandIn() = runBlocking {
        val server = MeetingServer.start().also { it.useForNetwork() }
        val meeting = server.createMeeting("Standup")
        val token = server.addParticipant(meeting.id, "Ada")
        // The socket uses the peer id the server assigned to the token, so the server accepts its
        // requests as that participant.
        val socket = SocketService("socket-edge.test", server.peerOf(token)!!.id, meeting.id, token)
        try {
            socket.connect()
            val handler = MultiRoleHandler(socket, MediaEventCodes)
            // A publisher offer with a minimal SDP body is enough for the local server to create
            // the transport and producer.
            val offer = SessionDescription2(Target.PUBLISHER, "offer", "v=0\r\n")
            // Not joined yet: the refusal comes back as null, not as an exception.
            assertNull(handler.produce(ProducerCreateRequest("audio", false, false, null, "m", null, "audio/opus", null)))
            // The join is sent as a raw request, the event mapped to its code through
            // MediaEventCodes, so the transport and produce calls after it come from a joined
            // peer.
            socket.request(MediaEventCodes.toCode(MediaSocketEvent.JOIN_ROOM), Z8.N_2.q0.encode(Z8.N_2("Ada", false, meeting.id, null, null, null, null, null, null)))
            // The created transport's id is passed to the produce request, tying the producer to
            // this transport.
            val send = handler.createWebRtcTransport(CreateTransportRequest(false, offer))!!
            val produced = handler.produce(ProducerCreateRequest("video", false, false, offer, "stream video", null, "video/VP8", send.transportId))!!
            assertTrue(produced.status)
            // The server holds exactly one producer, keyed by the id the handler returned.
            assertEquals(listOf(produced.producer_id), server.state.locked { meeting.producers.keys.toList() })
        } finally {
            socket.disconnect()
            server.stop()
            // The finally block also clears the shared logger buffer, which the refused produce
            // and the session may have filled.
            BatchLogger.buffer.clear()
        }
    }

    @Test
    fun encodeWritesTheLayoutAndResetsTheSharedBuffer() {
        val encoder = MultiRoleHandler(21)
        // The 23 bytes start with 'a' and 'b' padded with two zeros to four bytes and end with the
        // three payload bytes at offsets 20 to 22; the sixteen bytes between are not checked.
        val first = encoder.encode(R1.a_2("ab", null, 1L, 2L, byteArrayOf(7, 8, 9)))
        assertEquals(23, first.size)
        assertArrayEquals(byteArrayOf('a'.code.toByte(), 'b'.code.toByte(), 0, 0), first.copyOfRange(0, 4))
        assertArrayEquals(byteArrayOf(7, 8, 9), first.copyOfRange(20, 23))
        // A second encode of the same value has the same length, so the shared buffer was reset
        // and not appended to.
        assertEquals(first.size, encoder.encode(R1.a_2("ab", null, 1L, 2L, byteArrayOf(7, 8, 9))).size)
    }

    @Test
    fun backspaceAtASpanEndDeletesTheWholeSpan() {
        val text: Editable = SpannableStringBuilder("abcdefghij")
        // The span covers "defg", offsets 3 to 7, and the cursor sits at its end.
        text.setSpan(P0.u_2(), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        Selection.setSelection(text, 7)
        assertTrue(MultiRoleHandler.deleteSpanAtCursor(text, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL), false))
        // Backspace at the span's end removed all four spanned characters, leaving six of the ten.
        assertEquals("abchij", text.toString())
        // Forward delete only acts at the span's start.
        text.setSpan(P0.u_2(), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        Selection.setSelection(text, 3)
        assertFalse(MultiRoleHandler.deleteSpanAtCursor(text, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FORWARD_DEL), true))
    }

    @Test
    fun registeringAConflictingConstructorThrowsButAnEqualOneIsIgnored() {
        val registry = MultiRoleHandler(A5.r_2())
        val constructor = A5.p_2<Any, Any>(String::class.java, Int::class.java)
        registry.registerPrimitiveConstructor(constructor)
        registry.registerPrimitiveConstructor(constructor)
        try {
            // A new constructor object built from the same String and Int classes is not equal to
            // the registered one and is refused with GeneralSecurityException; registering the
            // same object again was accepted silently.
            registry.registerPrimitiveConstructor(A5.p_2<Any, Any>(String::class.java, Int::class.java))
            throw AssertionError("a non-equal constructor was accepted")
        } catch (expected: GeneralSecurityException) {
        }
        // The same key class with another primitive is another entry.
        registry.registerPrimitiveConstructor(A5.p_2<Any, Any>(String::class.java, Long::class.java))
    }

    @Test
    fun serializerCachesRunTheFactoryOnceAndKeepFailures() {
        var calls = 0
        // The factory counts its calls and returns null, so the test sees whether a null answer is
        // cached too.
        val strong = MultiRoleHandler(26) { _: kotlin.reflect.KClass<*> -> calls++; null }
        assertNull(strong.getInstance(String::class))
        assertNull(strong.getInstance(String::class))
        // Two lookups ran the factory once; the null result was cached.
        assertEquals(1, calls)
        var failures = 0
        // This factory always throws, so the cache has to hold the failure.
        val parametrized = MultiRoleHandler({ _: kotlin.reflect.KClass<*>, _: List<kotlin.reflect.KType> -> failures++; error("no serializer") }, 27)
        val first = parametrized.invokeCached(List::class, arrayListOf())
        assertTrue(first.isFailure)
        // The second call returns the very same exception object, and the failing factory ran only
        // once.
        assertSame(first.exceptionOrNull(), parametrized.invokeCached(List::class, arrayListOf()).exceptionOrNull())
        assertEquals(1, failures)
    }

    @Test
    fun aMissingExtensionIsLookedUpOnlyOnce() {
        var lookups = 0
        val loader = MultiRoleHandler(object : A1.c_2() {
            override fun b(): java.lang.reflect.Constructor<*>? {
                lookups++
                throw ClassNotFoundException("extension")
            }
        })
        // The lookup throws ClassNotFoundException, newExtractor answers null, and the second call
        // does not look again.
        assertNull(loader.newExtractor())
        assertNull(loader.newExtractor())
        assertEquals(1, lookups)
    }

    @Test
    fun aCachedZeroForAHigherVersionCoversALowerOne() {
        val availability = MultiRoleHandler(14)
        (availability.primary as SparseIntArray).put(15, 0)
        val client = object : D4.c_2 { override fun a() = 12 }
        assertEquals(0, availability.getCachedId(org.robolectric.RuntimeEnvironment.getApplication(), client))
        // Asked for a client reporting 12, the handler answered 0 from the higher entry and stored
        // 0 under 12 as well.
        assertEquals(0, (availability.primary as SparseIntArray).get(12, -1))
    }

    @Test
    fun credentialErrorsArriveAsFailureValues() {
        val results = ArrayList<Result<Any?>>()
        val callback = MultiRoleHandler(0, null, E7.m_2 { results += it })
        callback.a(y0.c_2("closed"))
        callback.onResult(x0.n_2(x0.k_2("other")))
        // The closed result arrives as a success whose value holds CANCELED and the text "closed",
        // so getOrThrow does not throw.
        assertEquals(E7.f_2(E7.h_2.CANCELED, "closed", null), results[0].getOrThrow())
        // A result of another credential type also arrives as a success, holding
        // UNEXPECTED_CREDENTIAL_TYPE.
        assertEquals(E7.h_2.UNEXPECTED_CREDENTIAL_TYPE, (results[1].getOrThrow() as E7.f_2).a)
    }

    @Test
    fun finishPendingWithoutForceFinishesOnlyFlaggedResults() {
        val finished = ArrayList<String>()
        fun pending(name: String) = object : BasePendingResult<Any>() {
            override fun c(status: Status) { finished += name }
        }
        val pendingResults = MultiRoleHandler(10)
        @Suppress("UNCHECKED_CAST")
        val results = pendingResults.secondary as MutableMap<BasePendingResult<*>, Boolean>
        results[pending("flagged")] = true
        results[pending("idle")] = false
        pendingResults.finishPending(false, Status(8))
        // Without force only the result flagged true was finished; the one mapped to false was
        // left alone.
        assertEquals(listOf("flagged"), finished)
    }
}
