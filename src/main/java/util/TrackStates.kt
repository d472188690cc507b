/*
 * Reads whether a track is live or ended, either once or as a flow; each flow emits the state read
 * when observe is called, once, then completes, so later changes are not seen.
 */
package util

import app.plugin3.EndedTrackState
import app.plugin3.LiveTrackState
import app.plugin3.MediaTrack
import app.plugin3.TrackState
import com.shepeliev.webrtckmp.MediaStreamTrack
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** A track's live/ended state, now and as a flow. */
object TrackStates {
    fun current(track: MediaTrack): TrackState = track.state()

    /**
     * Only the native ENDED state gives EndedTrackState; every other native state reads as live.
     */
    fun current(track: MediaStreamTrack): TrackState =
        if (track.native.state() == dorrador.org.webrtc.MediaStreamTrack.State.ENDED) EndedTrackState else LiveTrackState

    fun observe(track: MediaTrack): Flow<TrackState> = flowOf(current(track))

    fun observe(track: MediaStreamTrack): Flow<TrackState> = flowOf(current(track))
}
