/*
 * Sends livestream and poll events through EventSender into a recording sink, then compares the
 * maps Dart would receive, each holding a "name" and an "args" entry. LivestreamEmitter is checked
 * for its payload shape and for a null update. PollEvents is driven both directly and through
 * PollUpdateHandler, whose second argument picks the event name.
 */
package app.events2

import app.events.EventSender
import app.poll.Poll
import app.poll.PollOption
import app.poll.PollUpdateHandler
import io.flutter.plugin.common.EventChannel
import livestream.LivestreamState
import livestream.RtkLivestreamData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class EmittersTest {

    /** What Dart receives on the event channel: a copy of each event as it was sent. */
    private class Sink : EventChannel.EventSink {
        val events = ArrayList<Map<*, *>>()
        override fun success(event: Any?) {
            // Each event is copied when it arrives, because the sender reuses and clears its
            // payload between sends; without the copy, earlier entries would change after later
            // sends.
            events.add(HashMap(event as Map<*, *>))
        }
        /**
         * Any error or end of stream fails the test, so only success events are expected.
         */
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = fail(errorCode)
        override fun endOfStream() = fail("endOfStream")
    }

    @Test
    fun livestreamUpdateReachesTheSinkAsNameAndArgs() {
        val sink = Sink()
        val emitter = LivestreamEmitter(EventSender(sink, null))
        // The STREAMING state reaches Dart as the lowercase string "streaming", and the viewer
        // count stays an Int.
        emitter.sendLivestreamUpdate(RtkLivestreamData("https://play", "m-1", LivestreamState.STREAMING, 3))
        assertEquals(
            mapOf(
                "name" to "onLivestreamUpdate",
                "args" to hashMapOf(
                    "data" to hashMapOf(
                        "playbackUrl" to "https://play",
                        "meetingId" to "m-1",
                        "viewerCount" to 3,
                        "state" to "streaming",
                    ),
                ),
            ),
            sink.events.single(),
        )
        // A null update throws before anything is sent.
        try {
            emitter.sendLivestreamUpdate(null)
            fail()
        } catch (expected: NullPointerException) {
        }
        // The sink still holds only the first event, so the failed call sent nothing.
        assertEquals(1, sink.events.size)
    }

    @Test
    fun pollHandlerNamesNewPollsAndUpdates() {
        val sink = Sink()
        val events = PollEvents(EventSender(sink, null))
        val poll = Poll("p1", "q?", false, false, "u1", listOf(PollOption("yes", 0, emptyList())), emptyList())
        events.sendPollUpdates(arrayListOf(poll))
        // A handler built with 0 sends "onNewPoll" and one built with 2 sends "onPollUpdate", as
        // the names asserted below show.
        PollUpdateHandler(poll, 0).invoke(events)
        PollUpdateHandler(poll, 2).invoke(events)
        assertEquals(listOf("onPollUpdates", "onNewPoll", "onPollUpdate"), sink.events.map { it["name"] })
        // The reused payload is cleared between sends: no key from the list update survives.
        assertEquals(setOf("poll"), (sink.events[1]["args"] as Map<*, *>).keys)
        assertTrue((sink.events[2]["args"] as Map<*, *>)["poll"] is Map<*, *>)
    }
}
