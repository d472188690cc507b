package app.producer

import app.bridge.trackState
import app.bridge.trackStateFlow
import app.events.CloseReason2
import app.events.ConsumerCloseEvent
import app.events.PauseState
import app.log.BatchLogger
import app.logging.Logger2
import app.plugin3.EndedTrackState
import app.plugin3.LocalVideoTrack
import app.plugin3.MediaTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Producer class
 *
 * Represents a media producer that sends a local track through the send handler.
 */
class Producer(config: ProducerConfig, coroutineScope: CoroutineScope, logger: Logger2?) {
    /**
     * Set once by close and never cleared; afterwards pause and resume return early and
     * replaceTrack throws.
     */
    var closed = false
    /** Producer ID. */
    val producerId = config.id
    /** Producer ID as the server knows it. */
    val id: String get() = producerId.value
    /** Local ID used by the send handler. */
    val localId = config.localId
    /** Local track. */
    var track = config.track
    /** Media kind. */
    val kind = track.kind()
    /** Whether paused */
    var paused = config.disableTrackOnPause && !config.track.nativeTrack.enabled()

    /** Application-specific data. */
    val appData = config.appData
    /** Send handler. */
    val handler = config.handler
    /** Observer */
    val observer = MutableSharedFlow<ConsumerCloseEvent>()
    /** The same flow as [observer]. */
    val events get() = observer
    /** Whether to stop tracks when they are dropped */
    val stopTracks = config.stopTracks
    /** Whether to disable track */
    val disableTrackOnPause = config.disableTrackOnPause
    /** Whether to stop sending RTP while paused */
    val zeroRtpOnPause = config.zeroRtpOnPause

    /**
     * Watches only the track held at construction, in the supplied scope; a track set later by
     * replaceTrack is watched by that call instead.
     */
    init {
        // Watch the state of the current track
        coroutineScope.launch {
            trackStateFlow(track).collect { state ->
                if (state is EndedTrackState) {
                    BatchLogger.debug("RtkMediaClient: Producer: track ended")
                }
            }
        }
    }

    /**
     * Close the producer with the given reason.
     */
    suspend fun close(reason: String) {
        if (closed) {
            return
        }
        Logger2.info("RtkMediaClient: Producer: close() with reason: $reason")

        // Set before the first suspension point, so a repeated close made while the emit below is
        // suspended returns at the check above.
        closed = true

        stopTrack()// close tracks

        // The two transport-level reasons skip handler.stopSending; any other reason calls it and
        // carries its result in the event.
        when (reason) {
            "transport closed", "disconnection cleanup" -> {
                // Closed together with the transport: the handler is not asked to stop sending
                observer.emit(ConsumerCloseEvent(
                    CloseReason2(reason)
                ))
            }
            else                   -> {
                val stop =
                    handler.stopSending(localId)
                // With no current subscriber, emit on a MutableSharedFlow without replay returns
                // at once and the event is lost.
                observer.emit(ConsumerCloseEvent(
                    CloseReason2(reason, stop)
                ))
            }
        }
    }

    /**
     * Stop track
     */
    fun stopTrack() {
        // Failures are only logged, so close still emits its close event when stopping the track
        // throws.
        try {
            // Stop track if necessary
            if (stopTracks) {
                track.stop()
            }
        } catch (er: Exception) {
            BatchLogger.errorWithContext(er.toString(), null)
        }
    }

    /**
     * Pause
     */
    suspend fun pause() {
        Logger2.info("RtkMediaClient: Producer: pause() for $producerId")


        if (closed) {
            BatchLogger.debug("RtkMediaClient: Producer: pause(): Producer closed")

            return
        }

        // replaceTrack reads this flag to decide whether the handler receives a new track while
        // paused.
        paused = true

        // Disable track if configured
        if (disableTrackOnPause) {
            track.setEnabled(false)
        }

        // Stop RTP on pause if configured
        if (zeroRtpOnPause) {
            // The handler gets null in place of the track; resume passes the current track back.
            handler.replaceTrack3(localId, null)
        }

        // Pause and resume states go out on the same flow as close events, wrapped in
        // ConsumerCloseEvent.
        observer.emit(ConsumerCloseEvent(
            PauseState.PAUSED))
    }

    /**
     * Replaces current track with new track
     */
    suspend fun replaceTrack(track: MediaTrack?) {
        Logger2.info("RtkMediaClient: BaseProducer: replaceTrack() with ${track?.id()}")

        // A closed producer never takes the new track, so it is stopped here when stopTracks is
        // set, before the call throws.
        if (closed) {
            // Destroy new track if necessary
            if (track != null && stopTracks) {
                try {
                    track.stop()
                } catch (er: Exception) {
                    BatchLogger.errorWithContext(
                        "RtkMediaClient: BaseProducer: error on replaceTrack(): ${er.message}",
                        null
                    )
                }
            }
            throw IllegalStateException("Producer closed")
        }
        else if (track != null && trackState(track) is EndedTrackState) {
            throw IllegalStateException("Track ended")
        }
        else if (track == null) {
            throw IllegalArgumentException("Track is null")
        }
        else if (track == this.track) {
            // Returning before stopTrack() matters: stopping here would end the track still in
            // use.
            BatchLogger.debug("RtkMediaClient: BaseProducer: replaceTrack(): Same track, ignored")

            return
        }

        // Hand the new track to the handler unless paused with zero RTP.
        if (!zeroRtpOnPause || !paused) {
            // While paused with zeroRtpOnPause the handler keeps null; resume later hands it
            // this.track, which by then is the new track.
            handler.replaceTrack3(localId, track)
        }

        // Stop track if necessary
        stopTrack()

        // Assigned only after stopTrack() above, so that call stops the previous track rather than
        // the new one.
        this.track = track!!

        // We need to enable or disable due to pause status
        if (disableTrackOnPause) {
            track.setEnabled(!paused)
        }

        trackStateFlow(this.track).collect { state ->
            if (state is EndedTrackState) {
                BatchLogger.debug("RtkMediaClient: Producer: track ended")
            }
        }
    }

    /**
     * resume operation
     */
    suspend fun resume() {
        Logger2.info("RtkMediaClient: Producer: resume() for $producerId")

        if (closed) {
            BatchLogger.debug("RtkMediaClient: Producer: resume(): Producer closed")

            return
        }

        paused = false

        if (disableTrackOnPause) {
            track.setEnabled(true)
        }

        if (zeroRtpOnPause) {
            // Restores the track withdrawn by pause; it is sent even when the producer was not
            // paused.
            handler.replaceTrack3(localId, track)
        }

        observer.emit(ConsumerCloseEvent(
            PauseState.RESUMED,
        ))
    }

    override fun toString(): String {
        return "Producer(" +
                "id='$producerId', " +
                "localId='$localId', " +
                "closed=$closed, " +
                "handler=$handler, " +
                "track=$track, " +
                "kind=$kind, " +
                "paused=$paused, " +
                "maxSpatialLayer=null, " +
                "stopTracks=$stopTracks, " +
                "disableTrackOnPause=$disableTrackOnPause, " +
                "zeroRtpOnPause=$zeroRtpOnPause, " +
                "appData=$appData, " +
                "observer=$observer" +
                ")"
    }
}
