package media

import app.media.proto.ProducerCloseRequest
import app.media.proto.ProducerCreateRequest
import java.util.concurrent.ConcurrentHashMap
import okio.ByteString
import socket.SfuSocketHandler
import app.self.SelfController
import app.audio.ActivityHolder
import callstats.CallStatsClient
import callstats.CallStatsSession
import network.MeetingApiClient
import calls.RtcHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import vad.CalibrationState
import vad.SampleDispatcher
import vad.VoiceActivityDetector

/**
 * The meeting's media side as the meeting controller builds it, after the participants, the self
 * controller and the call-stats client exist. It holds what the media session is set up with and
 * the call-stats session (join, toggles and leave). The join then creates the SFU session with its
 * WebRTC transports (app.media3.RealtimeSfuClient), which publishes the self's microphone, camera
 * and screen share and consumes the other peers' producers; the self controller publishes through
 * it. Only while no SFU client exists does this controller signal the local producers over the
 * media socket itself (setProducing), reporting the audio producer's voice activity while it is on.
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

    /** Serialises the producer toggles so that each one sees the previous one's outcome. */
    private val producingLock = Mutex()

    /** The call-stats session (join, media toggles, leave), posting to the meeting API's call-stats endpoint. */
    val callStats: CallStatsSession? = (callStatsClient as? CallStatsClient)?.let { client ->
        CallStatsSession(client, (apiClient as MeetingApiClient).baseUrl + "/v2/callstats/events")
    }

    /** The voice-activity detector of the local audio producer while it is on. */
    private var voiceActivity: VoiceActivityDetector? = null
    private val voiceActivityScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The peer leaves: the voice-activity reports stop and the call-stats session posts its leave. */
    fun left() {
        stopVoiceActivity()
        callStats?.left()
    }

    private fun stopVoiceActivity() {
        voiceActivity?.stop()
        voiceActivity = null
    }

    /** Starts producing [kind] on the SFU when [on], else closes its producer; nothing if already so. */
    suspend fun setProducing(kind: String, on: Boolean) {
        val sfu = socketHandler as SfuSocketHandler
        producingLock.withLock {
            if (on) {
                if (producers.containsKey(kind)) return
                callStats?.mediaToggled(kind, true)
                val request = ProducerCreateRequest(kind, false, false, null, "local-$kind", null, null, null)
                val producerId = sfu.produce(request)?.producer_id ?: return
                producers[kind] = producerId
                // The microphone's recorded frames (SampleDispatcher) feed the detector, which reports
                // speaking and silence for the audio producer over the media socket.
                if (kind == "audio") {
                    voiceActivity = VoiceActivityDetector(producerId, sfu.audioActivity, CalibrationState(), ActivityHolder(lazy { SampleDispatcher }), RtcHolder(), voiceActivityScope)
                        .also { it.start() }
                }
            } else {
                val producerId = producers.remove(kind) ?: return
                callStats?.mediaToggled(kind, false)
                if (kind == "audio") stopVoiceActivity()
                sfu.closeProducer(ProducerCloseRequest(producerId, null, null, ByteString.EMPTY))
            }
        }
    }
}
