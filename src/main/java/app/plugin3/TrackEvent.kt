/*
 * A peer connection event that wraps a track event.
 */
package app.plugin3

data class TrackEvent(val trackEvent: TrackEvent2) : PeerConnectionEvent {
    override fun toString(): String = "Track(trackEvent=$trackEvent)"
}
