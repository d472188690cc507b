/*
 * A peer connection event that announces a newly opened data channel.
 */
package app.plugin3

data class NewDataChannelEvent(val channel: DataChannelWrapper) : PeerConnectionEvent {
    override fun toString(): String = "NewDataChannel(dataChannel=$channel)"
}
