/*
 * Consumer holds the state of one remote media consumer. The constructor copies ids, kind, track,
 * paused flag and app data from ConsumerOptions, then launches a coroutine that feeds the track's
 * observed flow into an EventCollector tied to this consumer. pause and resume both go through
 * consumerPauseResumeCoroutine, differing only in the flag passed. close runs once: the first call
 * logs, marks the consumer closed and emits a ConsumerCloseEvent on events, and later calls return
 * at once.
 */
package app.consumer

import app.bridge.TrackFlows
import app.media3.consumerPauseResumeCoroutine
import app.dispatch.EventCollector
import app.events.CloseReason2
import app.events.ConsumerCloseEvent
import app.log.BatchLogger
import app.log.BatchLogger as Logger
import client.MediaUnifiedPlanClient
import app.plugin3.LocalVideoTrack
import app.plugin3.MediaKind
import app.plugin3.MediaTrack
import app.producer.ProducerId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import w8.V_2
import w8.W_2

class Consumer(options: ConsumerOptions, coroutineScope: CoroutineScope, logger: Logger) {
    val id: ConsumerId
    val events: V_2
    val handler: MediaUnifiedPlanClient
    var closed: Boolean = false
    val logger: Logger
    val producerId: ProducerId
    val producingPeerId: String
    private val producingTransportId: String
    private val reuseTrack: Boolean
    var paused: Boolean
        internal set
    val appData: LinkedHashMap<String, Any?>
    val kind: MediaKind
    val localId: String
    val track: MediaTrack
    private val ssrc: Long?

    init {
        // Both options.track and options.paused must be non-null, or construction throws a
        // NullPointerException.
        val track = options.track!!
        this.id = options.id
        this.producerId = options.producerId
        this.producingPeerId = options.producingPeerId
        this.producingTransportId = options.producingTransportId
        // Audio tracks are plain MediaTracks, so the kind is read without a cast to LocalVideoTrack.
        this.kind = track.kind
        this.localId = options.localId
        this.handler = options.handler
        this.track = track
        this.paused = options.paused!!
        this.appData = options.appData
        this.events = W_2.b(0, 7)
        val logger2 = logger
        this.logger = logger2
        // This is always true, so close never disposes the track.
        this.reuseTrack = true
        this.ssrc = options.ssrc
        // This collection is never cancelled by close and runs as long as coroutineScope does.
        coroutineScope.launch {
            TrackFlows.observe(track).collect(EventCollector(4, this@Consumer))
        }
    }

    /** The producing peer's id. */
    val peerId: String get() = producingPeerId

    /**
     * Passes true to pause; resume passes false to the same routine.
     */
    suspend fun pause() = consumerPauseResumeCoroutine(true)

    suspend fun resume() = consumerPauseResumeCoroutine(false)

    suspend fun close(reason: String) {
        // Guards against a second close, so at most one ConsumerCloseEvent is emitted per
        // consumer.
        if (this.closed) {
            return
        }

        // Logs through the Logger type directly, not through this instance's logger field.
        Logger.log("RtkMediaClient: Consumer: close() with reason: " + reason)
        // The flag is set before the event is emitted, so a close reached again while emitting
        // returns early.
        this.closed = true
        if (!this.reuseTrack) {
            try {
                (this.track as LocalVideoTrack).dispose()
            } catch (e: Exception) {
                BatchLogger.errorWithContext(e.toString(), null)
            }
        }

        // The caller's reason text is wrapped in a CloseReason2 before being emitted.
        this.events.emit(ConsumerCloseEvent(CloseReason2(reason, 2)))
    }

    /**
     * The text also includes the handler, track and events objects, so it is as long as their own
     * toString output.
     */
    override fun toString(): String {
        return "Consumer(id='$id', localId='$localId', producerId='$producerId', closed=$closed, _handler=$handler, " +
            "track=$track, _reuseTrack=$reuseTrack, paused=$paused, peerId='$producingPeerId', " +
            "transportId='$producingTransportId', appData=$appData, kind=$kind, ssrc=$ssrc, observer=$events)"
    }
}
