package media

import app.media.proto.ProducerCloseRequest
import app.media.proto.ProducerCreateRequest
import java.util.concurrent.ConcurrentHashMap
import okio.ByteString
import socket.SfuSocketHandler
import app.self.SelfController

/**
 * The meeting's media side as the meeting controller builds it, after the participants, the self
 * controller and the call-stats client exist. It holds what the media session is set up with and
 * signals the local producers to the SFU over the media socket (its socket handler), so the SFU
 * and the other peers know which of the local audio and video are on. The SFU session with its
 * WebRTC transports (app.media3.RealtimeSfuClient) does not compile yet and is not started here.
 */
class MediaController(
    val participants: Any?,
    val socketHandler: Any?,
    val callStatsClient: Any?,
    val context: Any?,
    val metaController: Any?,
    val permissionController: Any?,
    val selfController: SelfController,
    val apiClient: Any?,
    val participantController: Any?,
    val featureFlagService: Any?,
) {
    /** The local producers on the SFU, by kind ("audio", "video"). */
    private val producers = ConcurrentHashMap<String, String>()

    /** Starts producing [kind] on the SFU when [on], else closes its producer; nothing if already so. */
    suspend fun setProducing(kind: String, on: Boolean) {
        val sfu = socketHandler as SfuSocketHandler
        if (on) {
            if (producers.containsKey(kind)) return
            val request = ProducerCreateRequest(kind, false, false, null, "local-$kind", null, null, null)
            sfu.produce(request)?.let { producers[kind] = it.producer_id }
        } else {
            val producerId = producers.remove(kind) ?: return
            sfu.closeProducer(ProducerCloseRequest(producerId, null, null, ByteString.EMPTY))
        }
    }
}
