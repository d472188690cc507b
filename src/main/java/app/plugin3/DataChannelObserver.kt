package app.plugin3

import dorrador.org.webrtc.DataChannel

/**
 * Feeds a native data channel's messages into the wrapper's event flow as [DataChannelMessage].
 */
class DataChannelObserver(private val wrapper: DataChannelWrapper) : DataChannel.Observer {
    override fun onBufferedAmountChange(previousAmount: Long) {}

    /** The observer is not given the channel, so state changes are not forwarded. */
    override fun onStateChange() {}

    override fun onMessage(buffer: DataChannel.Buffer) {
        val bytes = ByteArray(buffer.data.remaining())
        buffer.data.get(bytes)
        wrapper.events.tryEmit(DataChannelMessage(bytes, buffer.binary))
    }
}

/** One message received on a data channel. */
class DataChannelMessage(val data: ByteArray, val binary: Boolean) : Media
