/*
 * Holds the local participant's state on top of BaseParticipant. Media and pin queries are
 * answered from its own flags and from the config and participant controllers. toMap extends the
 * base map with the preset's self permissions and with the camera and microphone grants read from
 * the permission checker. The session, scope and state fields are internal, so the request and
 * setter coroutines in this package can reach them. getVideoDevices returns no devices in audio
 * rooms.
 */
package app.self

import app.call2.CameraDevice2 as CameraDevice
import app.call2.PermissionType
import app.config.MetaController
import app.log.BatchLogger
import app.media.MediaHub
import app.media.compat.PermissionChecker as PermissionController
import app.meeting.MeetingType
import participant.BaseParticipant
import participant.MediaState
import app.participant.ParticipantController
import app.permissions.ParticipantInfo
import app.permissions.PresetInfo
import app.permissions.SelfPermissions
import app.state.SelfState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

public class SelfParticipantState(
    id: String,
    userId: String,
    displayName: String,
    pictureUrl: String,
    customParticipantId: String,
    mediaState: MediaState,
    presetName: String,
    participantInfo: ParticipantInfo,
    session: SelfController,
    config: MetaController,
    permissionController: PermissionController,
    participantController: ParticipantController,
    hostController: MediaHub,
)
    : BaseParticipant(
        id = id,
        userId = userId,
        name = displayName,
        pictureUrl = pictureUrl,
        false,
        customParticipantId = customParticipantId,
        participantFlags = mediaState,
        presetName = presetName,
        sessionConfig = participantInfo.presetInfo.permissions.host,
        participantController = participantController,
        hostController = hostController,
    ) {
    /**
     * Backs isVideoEnabled and stays false until a caller sets it.
     */
    public var videoEnabled: Boolean = false
        public set

    /**
     * Backs isAudioEnabled and stays false until a caller sets it.
     */
    public var audioEnabled: Boolean = false
        public set

    /**
     * Read from the config on every access, not from the id passed to the constructor.
     */
    override val participantId: String get() = config.participantId

    /**
     * True only when the participant controller's pinned peer id equals this participant's id.
     */
    override val isPinned: Boolean get() = participantController.pinnedPeerId == participantId

    override val isVideoEnabled: Boolean get() = videoEnabled
    override val isAudioEnabled: Boolean get() = audioEnabled
    override fun toMap(): HashMap<String, Any?> {
        // Copies the base map into a new HashMap before the extra keys are added.
        val map = HashMap(super.toMap())
        map["selfPermissions"] = selfPermission.asMap()

        val camera = permissions.isGranted(PermissionType.CAMERA)
        val microphone = permissions.isGranted(PermissionType.MICROPHONE)

        // For example, a granted camera and a denied microphone give isCameraPermissionGranted
        // true and isMicrophonePermissionGranted false.
        map["systemPermissions"] = mutableMapOf(
            "isCameraPermissionGranted" to camera,
            "isMicrophonePermissionGranted" to microphone,
        )
        return map
    }

    /**
     * Starts as the preset permissions, whose host value was also passed to the base class as
     * sessionConfig.
     */
    public var selfPermission: SelfPermissions = participantInfo.presetInfo.permissions
        internal set

    public var selfMuted: Boolean = false
        internal set

    /**
     * Overrides the base name, and setSelfNameCoroutine writes it.
     */
    override var displayName: String = displayName
        internal set

    @JvmField internal var state: SelfState = SelfState.NONE
    internal val session: SelfController = session
    private val config: MetaController = config
    private val permissions: PermissionController = permissionController
    /**
     * Each instance gets its own main-thread scope, in which the request coroutines observe their
     * results.
     */
    internal val scope: CoroutineScope = MainScope()
    private val preset: PresetInfo = participantInfo.presetInfo

    public fun getVideoDevices(): List<CameraDevice> {
        // An AUDIO_ROOM meeting logs an error and yields an empty list, while every other meeting
        // type gets the media manager's pendingTracks.
        when (session.meetingType) {
            MeetingType.AUDIO_ROOM -> {
                BatchLogger.error("DorraDorSelf::getVideoDevices::video devices not available in a ${session.meetingType} meeting", null)
                return emptyList()
            }
            else -> {
                return session.mediaManager.pendingTracks
            }
        }
    }
}
