// Stand-in for the renamed WebRTC Android SDK: a data channel with no SCTP behind it. Two channels
// of the same label on two connected PeerConnections of this process are paired, and what one
// sends reaches the other's observer on the delivery thread.
package dorrador.org.webrtc

import java.nio.ByteBuffer
import java.util.concurrent.Executors

class DataChannel internal constructor(private val channelLabel: String, private val channelId: Int) {
    class Init {
        @JvmField var ordered = true
        @JvmField var maxRetransmitTimeMs = -1
        @JvmField var maxRetransmits = -1
        @JvmField var protocol = ""
        @JvmField var negotiated = false
        @JvmField var id = -1
    }

    class Buffer(@JvmField val data: ByteBuffer, @JvmField val binary: Boolean)

    interface Observer {
        fun onBufferedAmountChange(previousAmount: Long)
        fun onStateChange()
        fun onMessage(buffer: Buffer)
    }

    enum class State { CONNECTING, OPEN, CLOSING, CLOSED }

    @Volatile private var observer: Observer? = null
    @Volatile private var channelState = State.CONNECTING
    @Volatile internal var peer: DataChannel? = null

    fun label(): String = channelLabel
    fun id(): Int = channelId
    fun state(): State = channelState
    fun bufferedAmount(): Long = 0

    fun registerObserver(observer: Observer) { this.observer = observer }
    fun unregisterObserver() { observer = null }

    /** Copies the bytes and hands them to the paired channel; false when the channel is not open. */
    fun send(buffer: Buffer): Boolean {
        val target = peer
        if (channelState != State.OPEN || target == null) return false
        val bytes = ByteArray(buffer.data.remaining())
        buffer.data.duplicate().get(bytes)
        val binary = buffer.binary
        deliver { target.observer?.onMessage(Buffer(ByteBuffer.wrap(bytes), binary)) }
        return true
    }

    fun close() {
        if (channelState == State.CLOSED) return
        setState(State.CLOSED)
        val other = peer
        peer = null
        if (other != null) { other.peer = null; other.close() }
    }

    fun dispose() { observer = null }

    internal fun open(remote: DataChannel) {
        peer = remote
        setState(State.OPEN)
    }

    private fun setState(state: State) {
        channelState = state
        deliver { observer?.onStateChange() }
    }

    companion object {
        private val delivery = Executors.newSingleThreadExecutor { r -> Thread(r, "webrtc-signaling").apply { isDaemon = true } }

        /** Runs observer callbacks one at a time off the caller's thread, as the native signaling thread does. */
        internal fun deliver(block: () -> Unit) { delivery.execute(block) }
    }
}
