/*
 * A peer connection event that carries the new signaling state.
 */
package app.plugin3

data class SignalingStateChangeEvent(val state: SignalingState) : PeerConnectionEvent {
    override fun toString(): String = "SignalingStateChange(state=$state)"
}
