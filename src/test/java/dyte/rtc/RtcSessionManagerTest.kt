/*
 * Checks how the session manager records call events into its open batch and stores producers.
 * batch reads the open event list from the first slot of the Holder in ctxPublicData.tertiary, and
 * the second slot holds lists already handed off. Each test ends by cancelling the scope and
 * clearing the BatchLogger buffer, which outlives a test instance, so recorded events do not carry
 * over.
 */
package dyte.rtc

import app.log.BatchLogger
import callstats.CallStatsCredentials
import callstats.Environment
import callstats.events.AudioOffEntry
import callstats.events.EventList
import callstats.events.LazySerializerHolder
import callstats.events.PingStatEvent
import callstats.events.VideoOffEntry
import callstats.events.VideoOnEntry
import app.plugin3.LocalVideoTrack
import app.producer.Producer
import app.producer.ProducerConfig
import app.producer.ProducerId
import common.Holder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RtcSessionManagerTest {
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others in the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val session = RtcSessionManager(CallStatsCredentials("token"), BatchLogger, Environment.STAGING, "token", BatchLogger, scope)

    @After
    fun tearDown() {
        scope.cancel()
        BatchLogger.buffer.clear()
    }

    private fun batch(): List<*> = ((session.ctxPublicData.tertiary as Holder).first as EventList).items

    @Test
    fun streamStateAndPresenceAreRecordedWithTheEmptyMetadata() {
        session.reportStreamState(true)
        session.reportStreamState(false)
        session.reportPresence(false)
        val events = batch()
        // Three calls give three entries in call order, and reportPresence(false) is recorded as
        // an audio-off entry.
        assertEquals(listOf(VideoOnEntry::class, VideoOffEntry::class, AudioOffEntry::class), events.map { it!!::class })
        // The metadata is the shared LazySerializerHolder instance.
        assertSame(LazySerializerHolder.INSTANCE, (events[0] as VideoOnEntry).metaData)
    }

    @Test
    fun pingWithoutTransportsClosesTheBatchWithAnEmptyPair() = runBlocking {
        session.reportStreamState(true)
        session.refreshPingStats()
        // A ping is a major event: the open batch, ping included, is handed off for sending.
        assertEquals(emptyList<Any?>(), batch())
        // single requires exactly one handed-off list, holding the video-on entry and then the
        // ping.
        val sent = ((session.ctxPublicData.tertiary as Holder).second as List<*>).single() as EventList
        assertEquals(VideoOnEntry::class, sent.items[0]!!::class)
        val ping = sent.items[1] as PingStatEvent
        // With no transports, all three parts of the ping content are null.
        assertNull(ping.content.first)
        assertNull(ping.content.second)
        assertNull(ping.content.firstList)
    }

    @Test
    fun aProducerStaysRegisteredWhenItsStatsCannotBeRead() = runBlocking {
        val config = ProducerConfig(ProducerId("p1"), "l1", LocalVideoTrack(dorrador.org.webrtc.VideoTrack("v1")), false, false, false, session.mediaServerClient, null)
        val producer = Producer(config, scope, null)
        // The producer is stored before its stats are read, whatever that read gives.
        session.registerProducer(producer)
        // The lookup uses a new ProducerId("p1"), so it depends on ProducerId comparing by value.
        assertSame(producer, session.producers[ProducerId("p1")])
    }
}
