/*
 * A peer connection event that carries the new ICE connection state.
 */
package app.plugin3

data class IceConnectionStateChangeEvent(val state: IceConnectionState) : PeerConnectionEvent {
    override fun toString(): String = "StandardizedIceConnectionChange(state=$state)"
}
