/*
 * Tracks one media session's send and receive transports and its registered producers and
 * consumers, and turns their state into call-stats events. The report methods and setAudioEnabled
 * each stamp one entry with Clock.System.now() and pass it, with the same instant, to
 * ctxPublicData.f. refreshPingStats, which PingLoop calls repeatedly, reads each transport's stats
 * through mediaServerClient, fills in missing producer or consumer stats from the registered maps,
 * and sends a PingStatEvent the same way. Registering a producer or consumer writes its map and
 * clears the matching cache, which the next refresh rebuilds.
 */
package dyte.rtc

import app.consumer.Consumer
import app.consumer.ConsumerId
import callstats.CallStatsCredentials as MediaPickerHandler
import app.plugin3.IceServer
import app.producer.Producer
import app.producer.ProducerId
import callstats.Environment
import callstats.events.AudioOffEntry
import callstats.events.EventPair
import callstats.events.LazySerializerHolder.INSTANCE as MeetingEventKind
import callstats.events.PingStatEvent
import callstats.events.ScreenShareStoppedEntryData as ScreenShareStoppedEntry
import callstats.events.TransportStatistics
import callstats.events.VideoOffEntry
import callstats.events.VideoOnEntry
import io.flutter.plugins.imagepicker.i
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.datetime.Clock
import app.log.BatchLogger as Logger
import client.MediaUnifiedPlanClient
import rtk.media.transport.MediaTransport

class RtcSessionManager(
    mediaPickerHandler: MediaPickerHandler,
    sessionLogger: Logger,
    val env: Environment,
    val authToken: String,
    transportLogger: Logger,
    val coroutineScope: CoroutineScope
) {
    var peerConnection: Job? = null
    // meeting init: the ping-stats loop sfuInitCoroutine starts.
    var statsJob: Job? = null
    /**
     * Null until the caller assigns it; while it is null, refreshPingStats leaves that direction's
     * stats out of the event.
     */
    var sendTransport: MediaTransport? = null
    var recvTransport: MediaTransport? = null
    /**
     * Keyed by id, so registering the same id again replaces the earlier entry.
     */
    val consumers: MutableMap<ConsumerId, Consumer> = mutableMapOf()
    val producers: MutableMap<ProducerId, Producer> = mutableMapOf()

    // media3 (RemoveConsumersLambda / RemoveProducersLambda): the registered consumers'
    // and producers' lists as the ping stats last read them; a registration or a removal drops
    // them so the next round reads the maps again.
    var consumerCache: List<Consumer>? = null
    var producerCache: List<Producer>? = null

    /**
     * Configured with two TURN servers, TCP on port 443 and UDP on port 3478; every stats read
     * below goes through this client.
     */
    val mediaServerClient = MediaUnifiedPlanClient(
        coroutineScope,
        listOf(
            IceServer(
                listOf("turn:turn.media.example:443?transport=tcp"),
                "<turn-username>",
                "<turn-credential>"
            ),
            IceServer(
                listOf("turn:turn.media.example:3478?transport=udp"),
                "<turn-username>",
                "<turn-credential>"
            )
        )
    )
    val statsBuffer = i(env)
    /**
     * Properties initialise in declaration order, so statsBuffer is already built when it is
     * passed here.
     */
    val ctxPublicData = i(statsBuffer, sessionLogger, transportLogger, coroutineScope)

    /**
     * true sends a VideoOnEntry and false a VideoOffEntry; exceptions are swallowed without
     * logging.
     */
    fun reportStreamState(streamState: Boolean) {
        try {
            val generatedAt = Clock.System.now()
            ctxPublicData.f(
                if (streamState)
                    VideoOnEntry(
                        generatedAt,
                        MeetingEventKind
                    )
                else
                    VideoOffEntry(
                        generatedAt,
                        MeetingEventKind
                    ),
                generatedAt
            )
        } catch (exception: Exception) {
        }
    }

    /**
     * true sends a ScreenShareStoppedEntry and false an AudioOffEntry; exceptions are swallowed
     * without logging.
     */
    fun reportPresence(presence: Boolean) {
        try {
            val generatedAt = Clock.System.now()
            ctxPublicData.f(
                if (presence)
                    ScreenShareStoppedEntry(
                        generatedAt,
                        MeetingEventKind
                    )
                else
                    AudioOffEntry(
                        generatedAt,
                        MeetingEventKind
                    ),
                generatedAt
            )
        } catch (exception: Exception) {
        }
    }

    // media3 (RealtimeSfuClient): the local audio turned on (AudioOnEntry) or off (AudioOffEntry).
    fun setAudioEnabled(enabled: Boolean) {
        // Unlike the two report methods, there is no try block here, so exceptions reach the
        // caller.
        val generatedAt = Clock.System.now()
        ctxPublicData.f(
            if (enabled) callstats.events.AudioOnEntry(generatedAt, MeetingEventKind) else AudioOffEntry(generatedAt, MeetingEventKind),
            generatedAt
        )
    }

    suspend fun registerProducer(producer: Producer) {
        try {
            // The entry is stored before the stats call, so it stays registered even if that call
            // throws and only gets logged; the call's return value is discarded.
            producers[producer.producerId] = producer
            producerCache = null
            mediaServerClient.getProducerStats(producer, true)
        } catch (exception: Exception) {
            Logger.error("Exception while registering producer(id=${producer.producerId})", exception)
        }
    }

    suspend fun registerConsumer(consumer: Consumer) {
        try {
            consumers[consumer.id] = consumer
            consumerCache = null
            mediaServerClient.updateConsumerStats(consumer)

            // Logged only when the stats update succeeded; otherwise the error branch logs
            // instead.
            Logger.info("Registered Consumer with id: ${consumer.id}")
        } catch (exception: Exception) {
            Logger.error("Exception while registering consumer", exception)
        }
    }

    suspend fun refreshPingStats() {
        try {
            var sendStats = sendTransport?.let {
                mediaServerClient.getStats(it, false, true)
            }
            // When the send transport's stats carry no producing stats, they are rebuilt from the
            // registered producers; if that gives an empty list, the transport is queried once
            // more, and a warning is logged if it still has none.
            if (sendStats != null && sendStats.producingStats == null) {
                val regenProducerStats =
                    mediaServerClient.getAllProducerStats(producerCache ?: producers.values.toList().also { producerCache = it })
                if (regenProducerStats.isNotEmpty())
                    sendStats.producingStats = regenProducerStats
                else {
                    sendStats = mediaServerClient.getStats(sendTransport!!, false, true)
                    if (sendStats.producingStats == null) {
                        Logger.warn("Producer stream maps invalid despite regenerating!")
                    }
                }
            }

            var recvStats = recvTransport?.let {
                mediaServerClient.getStats(it, true, false)
            }
            // Same fallback as the send side, using the registered consumers and consumerCache.
            if (recvStats != null && recvStats.consumingStats == null) {
                val regenConsumerStats =
                    mediaServerClient.getAllConsumerStats(consumerCache ?: consumers.values.toList().also { consumerCache = it })
                if (regenConsumerStats.isNotEmpty())
                    recvStats.consumingStats = regenConsumerStats
                else {
                    recvStats = mediaServerClient.getStats(recvTransport!!, true, false)
                    if (recvStats.consumingStats == null) {
                        Logger.warn("Consumer stream maps invalid despite regenerating!")
                    }
                }
            }

            // Send stats are tagged (false, true) and receive stats (true, false); the stream
            // lists are paired with zip, which stops at the shorter list, so three send and two
            // receive entries give two pairs, and if either list is null that slot is null.
            val eventPair = EventPair(
                sendStats?.let { TransportStatistics(it.transportId, false, true, null) },
                recvStats?.let { TransportStatistics(it.transportId, true, false, null) },
                if (recvStats?.producingStats != null && sendStats?.producingStats != null)
                    ArrayList(sendStats.producingStats!!.zip(recvStats.producingStats!!))
                else null,
                if (sendStats?.consumingStats != null && recvStats?.consumingStats != null)
                    ArrayList(recvStats.consumingStats!!.zip(sendStats.consumingStats!!))
                else null
            )
            val generatedAt = Clock.System.now()
            val statEvent = PingStatEvent(
                generatedAt,
                eventPair
            )

            // The same instant stamps the event and is passed alongside it.
            ctxPublicData.f(statEvent, generatedAt)
        } catch (exception: Exception) {
            // Caught and logged here, so a failed round does not end PingLoop's loop.
            Logger.error("Exception in sendPingStatsEvent", exception)
        }
    }
}
