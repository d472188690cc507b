package rtk.media.transport

import app.consumer.Consumer
import app.consumer.ConsumerCreationException
import app.consumer.ConsumerCreationTaskOptions
import app.consumer.ConsumerOptions
import app.events.ConsumerCloseEvent
import app.events.PauseState
import app.log.BatchLogger
import app.plugin3.EndedTrackState
import app.plugin3.LocalVideoTrack
import app.plugin3.MediaTrack
import app.plugin3.TrackState
import app.producer.Producer
import app.producer.ProducerId
import consumer.TrackHandlerInfo
import events.ConnectionEvent
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull
import signaling.ConnectionState
import signaling.ConnectionStateEvent

/** How long a consumer waits for its track before its creation fails. */
internal const val CONSUMER_TRACK_TIMEOUT_MS = 10_000L

/**
 * Turns the track that arrived for a consumer into a [Consumer]: it is registered on the
 * transport, the waiting deferred completes with it and the timeout job is cancelled.
 */
class TrackEventHandler(
    private val job: Job,
    private val deferred: CompletableDeferred<Consumer>,
    private val task: ConsumerCreationException,
    private val transport: MediaTransport,
    private val options: ConsumerCreationTaskOptions
) : suspend (TrackHandlerInfo) -> Unit {
    override suspend fun invoke(info: TrackHandlerInfo) {
        val native = info.track?.native
        if (native == null) {
            deferred.completeExceptionally(task)
            job.cancel()
            return
        }
        val track: MediaTrack = if (native is dorrador.org.webrtc.VideoTrack) LocalVideoTrack(native) else MediaTrack(native)
        val ssrc = try {
            transport.findSsrcForTrack(info.track)
        } catch (e: Exception) {
            null
        }
        val consumer = Consumer(
            ConsumerOptions(
                options.consumerId,
                options.producerId,
                options.producingPeerId,
                options.producingTransportId,
                options.kind,
                options.paused,
                options.mimeType,
                options.appData,
                info.transceiver.getMid() ?: options.trackId,
                transport.unifiedPlan,
                track,
                ssrc
            ),
            transport.coroutineScope,
            BatchLogger
        )
        transport.consumers[options.consumerId] = consumer
        deferred.complete(consumer)
        job.cancel()
    }
}

/**
 * Fails a consumer whose track did not arrive in time, and withdraws its waiting handler.
 */
class PendingConsumerJob(
    private val transport: MediaTransport,
    private val key: String,
    private val task: ConsumerCreationException,
    private val deferred: CompletableDeferred<Consumer>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val done = withTimeoutOrNull(CONSUMER_TRACK_TIMEOUT_MS) { deferred.await() }
        if (done == null && !deferred.isCompleted) {
            transport.trackHandlers.remove(key)
            deferred.completeExceptionally(task)
        }
    }
}

/** Forgets a parked track event once its track has ended. */
class TrackStateHandler(
    private val transport: MediaTransport,
    private val trackId: String?,
    private val key: String
) : suspend (TrackState) -> Unit {
    override suspend fun invoke(state: TrackState) {
        if (state is EndedTrackState) {
            BatchLogger.debug("RtkMediaClient: Transport: track $trackId ended")
            transport.pendingTracks.remove(key)
        }
    }
}

/**
 * Follows the connection states of the transport's handler: keeps the transport's state, opens
 * its connected gate, and reports each state on the transport's events.
 */
class ConnectionStateObserver(private val transport: MediaTransport) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        transport.unifiedPlan.statsSegments.collect { event ->
            val payload = (event as? ConnectionEvent)?.payload
            if (payload is events.ConnectionStateEvent) {
                val state: ConnectionState = payload.state
                transport.connectionState = state
                if (state == ConnectionState.Connected) {
                    transport.connectedSignal.complete(Unit)
                } else if (transport.connectedSignal.isCompleted) {
                    transport.connectedSignal = CompletableDeferred()
                }
                transport.events.emit(ConnectionStateEvent(state))
            }
        }
    }
}

/** Drops a producer from its transport once it reports its close. */
class ProducerObserver(private val producer: Producer, private val transport: MediaTransport) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        producer.observer.collect { event ->
            if (event.payload !is PauseState) {
                transport.producers.remove(producer.producerId)
            }
        }
    }
}
