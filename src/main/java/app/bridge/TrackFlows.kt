package app.bridge

import app.plugin3.MediaTrack
import app.plugin3.TrackState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The track's current state (live or ended). */
fun trackState(track: MediaTrack): TrackState = track.state()

/** The track's state as a flow; it gives the state the track has when collected. */
fun trackStateFlow(track: MediaTrack): Flow<TrackState> = flow { emit(track.state()) }

/**
 * Track state flows by the name the consumer uses.
 */
object TrackFlows {
    @JvmStatic
    fun observe(track: MediaTrack): Flow<TrackState> = trackStateFlow(track)
}
