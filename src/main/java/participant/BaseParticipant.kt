package participant

import app.media.MediaHub
import app.participant.ParticipantController
import app.permissions.HostPermissions as SessionConfig
import app.stage.StageStatus
import app.plugin3.MediaTrack
import kotlinx.coroutines.CoroutineScope

/**
 * Shared state for one meeting participant. Subclasses supply the audio, video and pin state that
 * toMap reads.
 */
abstract class BaseParticipant(
    open val id: String,
    val userId: String,
    open val name: String,
    val pictureUrl: String?,
    val host: Boolean,
    val customParticipantId: String?,
    val participantFlags: MediaState,
    val presetName: String,
    val sessionConfig: SessionConfig?,
    val participantController: ParticipantController,
    val hostController: MediaHub,
) {

    var audioTrack: MediaTrack? = null

    var videoTrack: MediaTrack? = null

    var screenShareActive = false

    /**
     * Not included in toMap output.
     */
    val attributes: MutableMap<String, Any?> = mutableMapOf()

    var stageStatus = StageStatus.OFF_STAGE

    val coroutineScope = CoroutineScope(app.context.E_2.A("DorraDorMeetingParticipant"))

    /**
     * The peer id under the names the controllers and helpers read: participantId (the self state
     * takes it from its meta config) and peerId.
     */
    open val participantId: String get() = id

    val peerId: String get() = id

    /**
     * The name toMap sends; the self state overrides it so that a rename reaches Dart.
     */
    open val displayName: String get() = name

    abstract val isAudioEnabled: Boolean

    abstract val isVideoEnabled: Boolean

    abstract val isPinned: Boolean

    /**
     * Flattens the participant into a string-keyed map. Flags are nested under "flags", and
     * stageStatus is written as its toString() text rather than the enum.
     */
    open fun toMap(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()

        map["id"] = id
        map["userId"] = userId
        map["name"] = displayName
        map["picture"] = pictureUrl
        map["presetName"] = presetName
        map["isHost"] = host
        map["customParticipantId"] = customParticipantId

        val flags = HashMap<String, Any>()
        flags["recorder"] = participantFlags.recorder
        flags["hiddenParticipant"] = participantFlags.hiddenParticipant
        flags["webinarHiddenParticipant"] = participantFlags.webinarHiddenParticipant
        map["flags"] = flags

        map["audioEnabled"] = isAudioEnabled
        map["videoEnabled"] = isVideoEnabled
        map["screenShareEnabled"] = screenShareActive
        map["isPinned"] = isPinned
        map["stageStatus"] = stageStatus.toString()

        return map
    }

    // media3 (RealtimeSfuClient): the screen-share track the SFU client sets, and the flag under
    // its name.
    var screenShareTrack: MediaTrack? = null

    var screenShareEnabled: Boolean
        get() = screenShareActive
        set(value) { screenShareActive = value }
}
