/*
 * Runs ProducerObserver on a producer that is registered in a send-only MediaTransport's producer
 * map. The test checks that the observer removes the entry on close but not on pause or resume.
 * The observer is launched UNDISPATCHED, so its body runs on the calling thread up to its first
 * suspension before pause is called.
 */
package rtk.media.transport

import app.log.BatchLogger
import app.plugin3.LocalVideoTrack
import app.producer.Producer
import app.producer.ProducerConfig
import app.producer.ProducerId
import callstats.Logger2
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import options.ConsumerDispatcher
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProducerObserverTest {

    @After
    fun dropBufferedLogs() {
        BatchLogger.buffer.clear()
    }

    @Test
    fun pauseKeepsTheProducerAndCloseDropsIt() = runBlocking {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val transport = MediaTransport(ConsumerDispatcher("t1", RtpTransceiverDirection.SendOnly, emptyList()), scope, Logger2())
        val track = LocalVideoTrack(dorrador.org.webrtc.VideoTrack("cam-1"))
        // ProducerConfig takes the transport's unifiedPlan, which ties the producer to that
        // transport's connection.
        val producer = Producer(
            ProducerConfig(ProducerId("p1"), "0", track, false, false, false, transport.unifiedPlan, null),
            scope,
            Logger2()
        )
        // The test registers the producer itself, under the same id the config uses, so the
        // observer has an entry to remove.
        transport.producers[ProducerId("p1")] = producer
        scope.launch(start = CoroutineStart.UNDISPATCHED, block = ProducerObserver(producer, transport))

        producer.pause()
        producer.resume()
        assertTrue(transport.producers.containsKey(ProducerId("p1")))

        producer.close("transport closed")
        // Removal happens asynchronously after close, so the test polls every 10 ms for up to five
        // seconds.
        withTimeout(5_000) { while (transport.producers.isNotEmpty()) delay(10) }
        assertFalse(transport.producers.containsKey(ProducerId("p1")))
        scope.cancel()
    }
}
