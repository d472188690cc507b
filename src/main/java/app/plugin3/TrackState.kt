/*
 * MediaTrack.state returns these singletons, so states compare by identity.
 */
package app.plugin3

/** A track's state. */
sealed interface TrackState

object LiveTrackState : TrackState {
    override fun toString(): String = "Live"
}

object EndedTrackState : TrackState {
    override fun toString(): String = "Ended"
}
