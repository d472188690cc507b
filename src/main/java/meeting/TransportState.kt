package meeting

/** Where one SFU transport's connection stands. */
enum class MediaConnectionState { NEW, CONNECTING, CONNECTED, RECONNECTING, FAILED, DISCONNECTED }

/** One SFU transport's state, and whether it came back after reconnecting. */
class TransportState(val state: MediaConnectionState = MediaConnectionState.NEW, val reconnected: Boolean = false) {
    override fun toString(): String = "TransportState(state=$state, reconnected=$reconnected)"
}
