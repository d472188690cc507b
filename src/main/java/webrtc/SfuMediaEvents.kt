package webrtc

import app.consumer.Consumer
import app.producer.Producer
import app.producer.ProducerId
import com.shepeliev.webrtckmp.SessionDescription
import consumer.NewConsumerInfo
import events.ConnectionState
import producer.PeerProducer
import rtk.media.transport.MediaTransport

/**
 * The events a transport and its SFU event handler exchange: the transport's requests (connect,
 * produce, consume, renegotiate), its notices, and the handler's *Completed replies.
 */
sealed class SfuMediaEvents {
    /** The server sent an offer for the transport; answered by [RenegotiateCompleted]. */
    class Renegotiate(val description: SessionDescription) : SfuMediaEvents()

    class RenegotiateCompleted(val answer: SessionDescription) : SfuMediaEvents()

    /** Connect the transport with its local offer; answered by [ConnectCompleted]. */
    class Connect(val description: SessionDescription) : SfuMediaEvents()

    class ConnectCompleted(val description: SessionDescription) : SfuMediaEvents()

    class ConnectionStateChanged(val state: ConnectionState) : SfuMediaEvents() {
        override fun toString(): String = "ConnectionStateChanged(state=$state)"
    }

    class Negotiation : SfuMediaEvents()

    /** A data-channel message: "channel" (its handler) and "parsedMessage" (the whole DCMessage). */
    class DataChannelMessage(val payload: Map<String, Any?>) : SfuMediaEvents()

    class TransportClosed : SfuMediaEvents()

    /** Produce a track: offer, kind, paused, appData, codecOptions, producingTransportId. */
    class Produce(val params: Map<String, Any?>) : SfuMediaEvents()

    /** The server's reply to [Produce]: "answer" (SessionDescription) and "producerId". */
    class ProduceCompleted(val data: Map<String, Any?>) : SfuMediaEvents()

    class ConsumePeer(val producers: List<PeerProducer>) : SfuMediaEvents()

    class ConsumePeerCompleted(
        val description: SessionDescription,
        val consumers: Map<ProducerId, NewConsumerInfo>
    ) : SfuMediaEvents()

    class NewProducer(val producer: Producer) : SfuMediaEvents()

    class NewConsumer(val consumer: Consumer) : SfuMediaEvents()

    /** The media hub asked for a full reconnect. */
    class FullReconnect : SfuMediaEvents()

    /** The server failed the publisher transport [session]. */
    class PublisherFailed(val session: MediaTransport) : SfuMediaEvents()
}
