package app.self

import app.meeting.setUpLocalMedia
import android.media.AudioManager
import app.call2.CameraDevice2 as CameraDevice
import app.events2.MediaStateEvents
import app.models.VideoDevice
import app.dispatch.ConsumerDispatcher
import app.dispatch.CallbackDispatcher
import app.log.BatchLogger
import app.participant.Timing
import app.poll.status
import app.waitlist.WaitListStatus
import sequences.ClientConfigLambda
import app.meeting.MeetingType
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import app.media3.stopScreenShareCoroutine
import meeting.events.MeetingEventKind
import meeting.events.MeetingEventListener

/**
 * The local participant's controller: its state, its media and its listeners (MediaStateEvents
 * and tile listeners). Events raised before the room is joined are queued and sent on join.
 */
class SelfController(
    @JvmField val meetingType: MeetingType,
    @JvmField val mediaManager: LocalMediaHandler,
    platformScreenShare: ScreenShareClient?,
    @JvmField val coroutineScope: CoroutineScope,
) : ConsumerDispatcher(24), MeetingEventListener {

    /** The local participant, shared with the participant controller. */
    lateinit var selfPeerState: SelfParticipantState

    val selfParticipant: SelfParticipantState get() = selfPeerState

    val scope: CoroutineScope get() = coroutineScope

    var isJoined = false
        private set

    var selectedVideoDevice: CameraDevice? = null

    /** The meeting's media side, set when the meeting builds it. */
    var mediaController: media.MediaController? = null

    /** Set when the local participant is removed (kicked, or the meeting ended for everyone). */
    var removedFromMeeting = false
        private set

    private val pendingEvents = CopyOnWriteArrayList<(Any?) -> Unit>()

    /**
     * Sends the event to every listener once joined; before that it is kept and sent on join, in
     * order.
     */
    fun sendOrQueueEvent(event: (Any?) -> Unit) {
        if (synchronized(pendingEvents) { !isJoined && pendingEvents.add(event) }) return
        emitEvent(event)
    }

    /** Marks the room joined, sends the queued events and tells the tile listeners (kind 7). */
    fun onJoined() {
        val queued = synchronized(pendingEvents) {
            isJoined = true
            pendingEvents.toList().also { pendingEvents.clear() }
        }
        queued.forEach { emitEvent(it) }
        tellTiles(7)
    }

    override fun onRoomLeft() {
        isJoined = false
        pendingEvents.clear()
    }

    /**
     * The local participant was removed: kicked by a host (false) or with everyone (true). The
     * media is already disposed; the room's state becomes "left" (kicked) or "ended", listeners
     * hear the leave and, removed with everyone, the meeting's listeners hear it ended.
     */
    fun onRemovedFromMeeting(removedAll: Boolean) {
        BatchLogger.info("SelfController::onRemovedFromMeeting::all=$removedAll")
        removedFromMeeting = true
        isJoined = false
        val metaController = mediaController?.metaController as? meta.MetaController
        metaController?.meetingSession?.components?.room?.state?.value = if (removedAll) "ended" else "left"
        tellTiles(8)
        // Dart's media-state emitters hear onRemovedFromMeeting.
        dispatchAction { if (it is MediaStateEvents) CallbackDispatcher(23)(it) }
        if (removedAll) metaController?.eventBus?.dispatch(MeetingEventKind.MEETING_ENDED)
    }

    /** The server holds the local participant in the waiting room: it waits, as the media-state listeners hear. */
    fun onWaitlisted() {
        selfPeerState.status = WaitListStatus.WAITING
        dispatchAction { if (it is MediaStateEvents) ClientConfigLambda(3)(it) }
    }

    /** The join (7) and leave (8) events go to the tile listeners (Timing) only. */
    private fun tellTiles(kind: Int) = dispatchAction { if (it is Timing) SelfEventHandler(this, kind)(it) }

    fun canUseVideo(): Boolean = meetingType != MeetingType.AUDIO_ROOM

    /** Where the call's audio is routed; set by whoever sets up the call's audio. */
    var audioManager: AudioManager? = null

    /** The local participant's state as the bridge reads it. */
    val state: SelfSessionState by lazy { SelfSessionState(this) }

    /** The cameras found at setup; none in an audio room. */
    fun getVideoDevices(): List<VideoDevice> = selfPeerState.getVideoDevices().map { VideoDevice(it) }

    /**
     * Turns the microphone on or off: the local audio track follows, the participant's flag is
     * set and the media-state listeners hear the update (sent at once when joined, queued before).
     * Returns null, or the reason it was refused (no audio permission in the preset).
     */
    fun setAudioEnabled(enabled: Boolean): Any? {
        val participant = selfPeerState
        if (enabled && !participant.selfPermission.media.isAudioAllowed) {
            BatchLogger.info("DorraDorSelf.enableAudio::not permitted", null)
            return IllegalStateException("Unauthorized: User does not have permission to enable audio.")
        }
        participant.audioTrack?.setEnabled(enabled)
        participant.audioEnabled = enabled
        coroutineScope.launch { publish("audio", enabled) }
        sendOrQueueEvent { listener -> if (listener is MediaStateEvents) SelfEventHandler(this, 6)(listener) }
        return null
    }

    /**
     * Turns the camera on or off, as [setAudioEnabled] does the microphone. Refused in an audio
     * room and without video permission in the preset.
     */
    fun setVideoEnabled(enabled: Boolean): Any? {
        val participant = selfPeerState
        if (enabled && (!canUseVideo() || !participant.selfPermission.media.isVideoAllowed)) {
            BatchLogger.info("DorraDorSelf.enableVideo::not permitted", null)
            return IllegalStateException("Unauthorized: User does not have permission to enable video.")
        }
        participant.videoTrack?.setEnabled(enabled)
        participant.videoEnabled = enabled
        // The camera starts with the video (the first one found unless one is in use) and stops with it.
        if (enabled) setUpLocalMedia() else mediaManager.currentVideoDevice = null
        coroutineScope.launch { publish("video", enabled) }
        sendOrQueueEvent { listener -> if (listener is MediaStateEvents) SelfEventHandler(this, 6)(listener) }
        return null
    }

    // --- meeting jobs: the self-media requests of app/self/Request*StateCoroutine ---
    // Each sets the media as setAudioEnabled / setVideoEnabled do and answers with the new state,
    // or with the reason it was refused.
    fun enableAudio(): app.result.Result<org.json.JSONObject> = mediaResult(setAudioEnabled(true), "audioEnabled", true)

    fun disableAudio(): app.result.Result<org.json.JSONObject> = mediaResult(setAudioEnabled(false), "audioEnabled", false)

    fun enableVideo(): app.result.Result<org.json.JSONObject> = mediaResult(setVideoEnabled(true), "videoEnabled", true)

    fun disableVideo(): app.result.Result<org.json.JSONObject> = mediaResult(setVideoEnabled(false), "videoEnabled", false)

    private fun mediaResult(refused: Any?, key: String, enabled: Boolean): app.result.Result<org.json.JSONObject> =
        if (refused != null) app.result.Failure(refused) else app.result.Success(org.json.JSONObject().put(key, enabled))
    // --- end meeting jobs ---

    // media3 (RealtimeSfuClient): the SFU client's names for the joined flag, the local
    // participant and its listeners.
    val roomJoined: Boolean get() = isJoined

    val selfState: SelfParticipantState get() = selfPeerState

    /** Sends [event] to the media-state listeners (at once when joined, queued before). */
    fun notifyListeners(event: (Any?) -> Any?) = sendOrQueueEvent { listener -> if (listener is MediaStateEvents) event(listener) }

    /** Where the SFU client posts the local participant's tile events: [post] sends one to the tile listeners. */
    val eventBus: SelfController get() = this

    fun post(participantId: String, event: (Any?) -> Unit) = dispatchAction { if (it is Timing) event(it) }

    // --- media publish: the self's microphone, camera and screen share go through the
    // meeting's SFU client (app.media3.RealtimeSfuClient) once the meeting builds it; the media
    // controller keeps the call-stats toggles (and produces itself while there is no SFU client).
    @Volatile
    var sfuClient: app.media3.RealtimeSfuClient? = null

    /** The screen share: the platform's client, then the SFU client's screen producer. */
    @JvmField
    val mediaClient: ScreenShareClient? = platformScreenShare?.let { platform ->
        object : ScreenShareClient {
            override suspend fun startScreenShare() {
                platform.startScreenShare()
                sfuClient?.startScreenShare()
            }

            // The SFU client's stop also stops the screen-capture service.
            override suspend fun stopScreenShare(eventType: String): Boolean {
                val stopped = platform.stopScreenShare(eventType)
                val sfu = sfuClient ?: return stopped
                val sharing = selfPeerState.screenShareTrack != null
                sfu.stopScreenShareCoroutine()
                return sharing
            }
        }
    }

    private val publishLock = kotlinx.coroutines.sync.Mutex()
    private val publishing: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /**
     * Publishes ("audio" or "video") on the SFU when [on], else pauses its producer; nothing before the
     * room is joined (the join publishes what is on). One change at a time: an unmute waits (up to
     * 5 s) for the producer it creates, so a mute right after it finds the producer.
     */
    suspend fun publish(kind: String, on: Boolean) {
        val sfu = sfuClient
        if (sfu == null) {
            mediaController?.setProducing(kind, on)
            return
        }
        if (!isJoined) return
        publishLock.withLock {
            if (if (on) publishing.add(kind) else publishing.remove(kind)) mediaController?.callStats?.mediaToggled(kind, on)
            val source = if (kind == "audio") app.producer.MediaSource.MIC else app.producer.MediaSource.CAM
            when {
                kind == "audio" && on -> sfu.unmuteSelfAudio()
                kind == "audio" -> sfu.muteSelfAudio()
                on -> sfu.unmuteSelfVideo()
                else -> sfu.muteSelfVideo()
            }
            if (on) kotlinx.coroutines.withTimeoutOrNull(5_000) {
                while (sfu.getStats()[source] == null) kotlinx.coroutines.delay(50)
            }
        }
    }
    // --- end media publish ---
}
