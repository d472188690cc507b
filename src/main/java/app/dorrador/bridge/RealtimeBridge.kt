/*
 * Exposes meeting control, video rendering, app lifecycle reporting, browser launch and audio
 * spatialization through one class whose three untyped fields and one flag are read differently by
 * different methods. Most methods cast primary to MeetingClient, reach a component such as self,
 * stage, participants, chat, plugins or polls, check a permission or status in that component's
 * state, then hand the work to TaskRunner.start on the component's scope and return without
 * waiting for it. Failed permission and status checks end in a log entry, a returned error object
 * or a silent return, not an exception. getVideoView, updateLifecycleState, build and
 * canBeSpatialized instead expect primary to hold Settings, an AppLifecycleState, an Intent or a
 * Spatializer. An instance therefore serves only the methods that match what was stored in it, and
 * any other method fails at its cast.
 */
package app.dorrador.bridge

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.Spatializer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.browser.ActivityOptionsFactory
import app.browser.ActivityOptionsHelper
import app.browser.LocaleHeaders
import app.callbacks.Completion
import app.callbacks.ResultListener
import app.channel.LifecycleChannel
import app.chat.OutgoingMessage
import app.chat.SendMessageTask
import app.core.Container
import app.core.Settings
import app.core.TaggedObject
import app.coroutines.TaskRunner
import app.coroutines.context.NoContext
import app.coroutines.scope.TaskScope
import app.errors.AudioControlError
import app.errors.KickError
import app.errors.VideoControlError
import app.flow.StateBox
import app.functions.NoArgFunction
import app.functions.OneArgFunction
import app.lifecycle.AppLifecycleState
import app.listeners.ChatEventListener
import app.listeners.DataUpdateListener
import app.listeners.LivestreamEventListener
import app.listeners.MeetingRoomEventListener
import app.listeners.ParticipantEventListener
import app.listeners.PluginEventListener
import app.listeners.PollEventListener
import app.listeners.SelfEventListener
import app.listeners.StageEventListener
import app.listeners.WaitlistEventListener
import app.log.BatchLogger
import app.log.LogMetadata
import app.media.AudioAttributesWrapper
import app.media.TrackFormat
import app.media.util.AudioUtil
import app.meeting.InitTask
import app.meeting.JoinTask
import app.meeting.LeaveTask
import app.meeting.MeetingCallbacks
import app.meeting.MeetingClient
import app.meeting.livestreamListeners
import app.meeting.payload
import app.meeting.roomListeners
import app.meeting.PinTask
import app.meeting.ReleaseTask
import app.meeting.UnpinTask
import app.meeting.VideoParticipant
import app.meta.MeetingMeta
import app.meta.SyncTabTask
import app.call2.AudioDevice
import app.models.Permission
import app.models.VideoDevice
import app.models.VideoScaleType
import app.network.models.MeetingConfig
import app.network.models.MeetingType
import app.participants.AcceptAllWaitingRequestsTask
import app.participants.AcceptWaitingRequestTask
import app.participants.BroadcastMessageTask
import app.participants.DisableAllAudioTask
import app.participants.DisableAllVideoTask
import app.participants.DisableAudioTask
import app.participants.DisableVideoTask
import app.participants.FindPinnedParticipantTask
import app.participants.KickAllTask
import app.participants.KickTask
import app.participants.ParticipantsStore
import app.participants.RefreshParticipantsTask
import app.participants.RejectAllWaitingRequestsTask
import app.participants.RejectWaitingRequestTask
import app.participants.RemoteParticipant
import app.platform.AudioDeviceMapper
import app.platform.DisposeVideoViewTask
import app.platform.VideoRenderView
import app.plugins.ActivatePluginTask
import app.plugins.ActivePluginsQuery
import app.plugins.AllPluginsQuery
import app.plugins.DeactivatePluginTask
import app.plugins.Plugin
import app.poll.Poll
import app.poll.PollOption
import app.poll.PollVote
import app.poll.SendPollCoroutine
import app.poll.SendVoteCoroutine
import app.recording.RecordingController
import app.recording.RecordingState
import app.recording.StartRecordingCoroutine
import app.recording.StopRecordingCoroutine
import app.room.EndMeetingTask
import app.room.RoomStore
import app.self.DisableScreenshareTask
import app.self.DisableSelfAudioTask
import app.self.DisableSelfVideoTask
import app.self.EnableSelfAudioTask
import app.self.EnableSelfVideoTask
import app.self.SelfCallback
import app.self.SetNameTask
import app.self.SetVideoDeviceTask
import app.spotlight.ActiveTab
import app.spotlight.ActiveTabType
import app.stage.CancelStageRequestTask
import app.stage.DenyStageAccessTask
import app.stage.JoinStageTask
import app.stage.KickFromStageTask
import app.stage.LeaveStageTask
import app.stage.RequestStageAccessTask
import app.stage.ResultCallback
import app.stage.StageHost
import app.stage.StageStatus
import app.webrtc.VideoTrack
import app.webrtc.WebRtcEngine
import com.mireto.dorrador.media.ScreenCaptureActivity
import com.mireto.dorrador.media.ScreenCaptureService
import java.util.Locale
import dorrador.org.webrtc.ApplicationContextProvider
import dorrador.org.webrtc.EglBase
import dorrador.org.webrtc.RendererCommon
import dorrador.org.webrtc.SurfaceViewRenderer

/**
 * Bridge to the DorraDor meeting client and related platform helpers.
 * The untyped fields hold the state of whichever role the instance is used for.
 */
class RealtimeBridge {
    /**
     * Role-dependent slot: the LifecycleChannel used by updateLifecycleState, the ActivityOptions
     * that build creates on demand, the second view map that destroyAllVideoViews empties, or the
     * second string given to updateLogContext.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Role-dependent main object. Depending on the method it is cast to a MeetingClient, Settings,
     * Intent, Spatializer or the last raw state seen by updateLifecycleState, and each method
     * casts it directly without first checking its type.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Role-dependent second slot: the last lifecycle state sent over the channel, the participant
     * view map used by removeVideoView and destroyAllVideoViews, or the first string from
     * updateLogContext. The no-argument constructor places a TaggedObject here.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Role-dependent boolean. It turns on view caching in getVideoView, is set by join and cleared
     * by leave, holds the last visibility in updateLifecycleState, and is copied into the instant
     * apps extra by build.
     */
    @JvmField
    var flag: Boolean = false

    /**
     * Prepares the instance for build: primary becomes a VIEW intent that build later fills with
     * extras, and flag starts true, so instant apps stay enabled unless flag is changed before
     * build runs.
     */
    constructor() {
        primary = Intent("android.intent.action.VIEW")
        secondary = TaggedObject(2)
        flag = true
    }

    /**
     * Leaves every field at its default, null or false, so the caller must assign whatever the
     * intended methods cast before calling them.
     */
    constructor(kind: Int)

    /**
     * The participant is found with first, which throws NoSuchElementException if no participant
     * in the current list has the id. A missing host permission is returned as a VideoControlError
     * rather than thrown, and a null result only means the task was scheduled, not that the video
     * is already off.
     */
    fun disableParticipantVideo(participantId: String): VideoControlError? {
        val participant = (primary as MeetingClient).components.participants().list().first { it.id == participantId }
        if (!participant.hostControls.canDisableVideo) {
            return VideoControlError()
        }
        TaskRunner.start(participant.scope, null, null, DisableVideoTask(participant, null), 3)
        return null
    }

    /**
     * Same lookup and return contract as disableParticipantVideo, but gated by canKick and
     * returning a KickError when that is false.
     */
    fun kickParticipant(participantId: String): KickError? {
        val participant = (primary as MeetingClient).components.participants().list().first { it.id == participantId }
        if (!participant.hostControls.canKick) {
            return KickError()
        }
        TaskRunner.start(participant.scope, null, null, KickTask(participant, null), 3)
        return null
    }

    /**
     * Schedules the screenshare shutdown on the self scope; no permission or state check is done
     * here, so stopping is not restricted the way enableScreenshare is.
     */
    fun disableScreenshare() {
        val self = (primary as MeetingClient).self()
        TaskRunner.start(self.scope, null, null, DisableScreenshareTask(self, null), 3)
    }

    /**
     * The callback goes to the task, and this method returns before the audio is actually
     * disabled.
     */
    fun disableSelfAudio(callback: ResultCallback) {
        val self = (primary as MeetingClient).self()
        TaskRunner.start(self.scope, null, null, DisableSelfAudioTask(self, callback, null), 3)
    }

    /**
     * Like the other self media calls, the outcome reaches the caller through callback, not
     * through a return value.
     */
    fun enableSelfVideo(callback: ResultCallback) {
        val self = (primary as MeetingClient).self()
        TaskRunner.start(self.scope, null, null, EnableSelfVideoTask(self, callback, null), 3)
    }

    /**
     * Participant-wide tasks run on the scope cast from participants.payload, so that field must
     * hold a TaskScope or the cast throws.
     */
    fun refreshParticipants() {
        val participants = (primary as MeetingClient).components.participants()
        TaskRunner.start(participants.payload as TaskScope, null, null, RefreshParticipantsTask(participants, null), 3)
    }

    fun enableScreenshare() {
        val state = (primary as MeetingClient).self().state
        val controller = state.controller
        BatchLogger.info("DorraDorSelf.enableScreenshare", null)
        val meetingType = state.meetingType
        // Audio rooms are refused first, before any permission or limit is looked at.
        if (meetingType == MeetingType.AUDIO_ROOM) {
            BatchLogger.info("DorraDorSelf.enableScreenshare::cannot share screen in a $meetingType", null)
            StringBuilder("Cannot share screen in an ").append(meetingType)
                .append(" type meeting. Please use a Preset that supports screen sharing.")
            return
        }
        when (meetingType) {
            // Webinars and livestreams gate on stage presence instead of the preset: a user whose
            // screenShare permission is ALLOWED but who is not ON_STAGE is still refused, while
            // other meeting types check only the preset permission.
            MeetingType.WEBINAR, MeetingType.LIVESTREAM -> if (controller.stageStatus != StageStatus.ON_STAGE) {
                BatchLogger.info("DorraDorSelf.enableScreenshare::preset permission denied", null)
                return
            }
            else -> if (controller.permissions.media.screenShare != Permission.ALLOWED) {
                BatchLogger.info("DorraDorSelf.enableScreenshare::preset permission denied", null)
                return
            }
        }
        val limits = controller.permissions.screenShareLimits
        // A missing limits object counts as a maximum of zero, and with zero every request is
        // refused because any active count, even 0, is at least 0. Example: maxActive 1 with one
        // active share gives 1 >= 1, so the request is refused.
        val maxActive = limits?.maxActive ?: 0
        if (state.screenShares.active().size >= maxActive) {
            BatchLogger.info("DorraDorSelf.enableScreenshare::max ", null)
            StringBuilder("Cannot start screen sharing. The maximum limit of ").append(maxActive)
                .append(" active screen shares has been reached.")
            return
        }
        // When screenshare is unsupported the method returns without logging. Otherwise the
        // SelfCallback is stored in the static fields of the capture activity and service before
        // the activity starts, and NEW_TASK is required because the start comes from the
        // application context rather than an activity; the !! throws if no application context is
        // available.
        if (state.screenShareSupported) {
            val callback = SelfCallback(state, 5)
            val applicationContext = ApplicationContextProvider.getApplicationContext()!!
            val intent = Intent(applicationContext, ScreenCaptureActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ScreenCaptureActivity.Y = callback
            ScreenCaptureService.dataCallback = callback
            applicationContext.startActivity(intent)
        }
    }

    fun disableSelfVideo(callback: ResultCallback) {
        val self = (primary as MeetingClient).self()
        TaskRunner.start(self.scope, null, null, DisableSelfVideoTask(self, callback, null), 3)
    }

    /**
     * Builds a flat string map from the meta component's MeetingMeta; an absent title or start
     * timestamp becomes an empty string so every key is present, and the meeting type is given by
     * its enum name.
     */
    fun getMeetingMetadata(): HashMap<String, String> {
        val meta = (primary as MeetingClient).components.meta
        val map = HashMap<String, String>()
        val meetingMeta = meta.value as MeetingMeta
        val meetingId = meetingMeta.meetingId
        val info = meetingMeta.info
        map["meetingId"] = meetingId
        map["meetingTitle"] = info.title ?: ""
        map["meetingStartedTimestamp"] = info.startedAt ?: ""
        map["meetingType"] = meetingMeta.meetingType().name
        return map
    }

    /**
     * Returns a render view for a participant's camera or screenshare track, with primary read as
     * Settings to supply the host activity and the default scale type. With flag true, a view
     * already cached under key is reused and only its track is refreshed, and a newly built view
     * is stored under key. With flag false a fresh view is built on every call and the map is left
     * untouched.
     */
    fun getVideoView(
        key: String,
        views: HashMap<String, VideoRenderView>,
        participant: VideoParticipant,
        isScreenShare: Boolean
    ): VideoRenderView {
        val settings = primary as Settings
        var track: VideoTrack? = null
        val view: VideoRenderView
        // With caching on, an existing view for the key is reused.
        if (flag && views.containsKey(key)) {
            view = views.getValue(key)
        } else {
            val previous = views[key]
            val activity = settings.owner().activity as Context
            view = VideoRenderView(activity)
            // Inflates the renderer layout into the new view and takes its SurfaceViewRenderer;
            // both numbers are passed to the platform as raw resource ids.
            View.inflate(activity, 2131492939, view)
            view.renderer = view.findViewById<SurfaceViewRenderer>(2131296498)
            // Screenshares are always shown with aspect fit; camera views take the scale type from
            // settings.value, which must be a VideoScaleType or the cast throws.
            val scaleType = if (isScreenShare) {
                VideoScaleType.SCALE_ASPECT_FIT
            } else {
                settings.value as VideoScaleType
            }
            // Scaling and EGL initialisation run only for a view not yet marked active, so a
            // view's renderer is initialised at most once by this path.
            if (!view.isActive) {
                val renderer = view.renderer
                if (renderer != null) {
                    val type = when (scaleType) {
                        VideoScaleType.SCALE_ASPECT_FIT -> RendererCommon.ScalingType.SCALE_ASPECT_FIT
                        VideoScaleType.SCALE_ASPECT_FILL -> RendererCommon.ScalingType.SCALE_ASPECT_FILL
                    }
                    renderer.setScalingType(type)
                }
                // Initialisation uses the shared EGL context from WebRtcEngine. If it throws, the
                // error is logged, isActive stays false and the view is still returned to the
                // caller.
                try {
                    val activeRenderer = view.renderer
                    if (activeRenderer != null) {
                        val eglBaseContext = WebRtcEngine.getEglBase().eglBaseContext as EglBase.Context
                        activeRenderer.init(eglBaseContext, null)
                    }
                    view.isActive = true
                } catch (e: Exception) {
                    BatchLogger.errorWithException("VideoView::activate::error", e)
                }
            }
            if (flag) {
                views[key] = view
                if (previous != null) {
                    disposeRenderer(previous)
                }
            }
        }
        // A screenshare view gets the screenshare track even when it is null; a camera view gets
        // null whenever video is disabled, and setTrack receives that null as is.
        if (isScreenShare) {
            track = participant.screenShareTrack
        } else if (participant.isVideoEnabled()) {
            track = participant.videoTrack
        }
        view.setTrack(track)
        return view
    }

    /**
     * The recording component's owner must be a RecordingController, whose current state is
     * returned directly.
     */
    fun getRecordingState(): RecordingState {
        val recording = (primary as MeetingClient).components.recording
        return (recording.owner as RecordingController).state
    }

    /**
     * Converts the audio switch's selected device through AudioDeviceMapper; returns null while no
     * device is selected.
     */
    fun getAudioDevice(): AudioDevice? {
        val audioSwitch = (primary as MeetingClient).self().state.media.audioSwitch
        val selected = audioSwitch.selectedDevice
        if (selected != null) {
            return AudioDeviceMapper.toAudioDevice(selected)
        }
        return null
    }

    fun getVideoDevice(): VideoDevice? {
        return (primary as MeetingClient).self().state.currentVideoDevice()
    }

    /**
     * Returns null when the meta has no active tab, the tab's flow is null, or the flow's current
     * value is null; otherwise TabMapper turns the tab into a map.
     */
    fun getActiveTab(): HashMap<String, Any?>? {
        val meta = (primary as MeetingClient).components.meta
        val activeTab = (meta.value as MeetingMeta).activeTab
        val flow = activeTab?.flow as StateBox?
        val tab = if (flow != null) flow.current() as ActiveTab? else null
        if (tab != null) {
            return TabMapper.toMap(tab)
        }
        return null
    }

    fun getState(): String? {
        // Reads the "state" entry from the room store's current snapshot; a missing entry gives
        // null, and a non-string value makes the cast throw.
        return ((primary as MeetingClient).room().first as RoomStore).snapshot().data.asMap()["state"] as String?
    }

    fun getVideoDevices(): List<VideoDevice> {
        return (primary as MeetingClient).self().getVideoDevices()
    }

    /**
     * Schedules initialisation on the client scope; results come back through callbacks and
     * callback, and this method returns right away.
     */
    fun initialize(config: MeetingConfig, callbacks: MeetingCallbacks, callback: ResultCallback) {
        val client = primary as MeetingClient
        TaskRunner.start(client.scope, null, null, InitTask(config, client, callbacks, callback, null), 3)
    }

    fun join(callbacks: MeetingCallbacks, callback: ResultCallback) {
        val client = primary as MeetingClient
        TaskRunner.start(client.scope, null, null, JoinTask(client, callbacks, callback, null), 3)
        // flag is set as soon as the join task is scheduled, before it has run or succeeded, which
        // turns on view caching in getVideoView for this instance.
        flag = true
    }

    fun joinStage() {
        val stage = (primary as MeetingClient).stage()
        // The meeting type is read here only to label the error entry when the stage is disabled.
        val meetingType = stage.subject as MeetingType
        BatchLogger.info("DorraDorStage.join", null)
        if (!stage.isEnabled()) {
            val typeName = meetingType.toString()
            BatchLogger.error("DorraDorStage.join::stage not enabled", mapOf("meetingType" to typeName))
            return
        }
        val self = (stage.host as StageHost).self
        // Joining needs either the join permission ALLOWED or a status of ACCEPTED_TO_JOIN_STAGE,
        // so a user accepted by a host can join without the preset permission. A refusal is only
        // logged.
        if (self.permissions.stage.joinPermission != Permission.ALLOWED &&
            self.stageStatus != StageStatus.ACCEPTED_TO_JOIN_STAGE
        ) {
            BatchLogger.error("DorraDorStage.join::permission denied", null)
            return
        }
        TaskRunner.start(stage.scope, null, null, JoinStageTask(stage, null), 3)
    }

    fun disableAllAudio(): AudioControlError? {
        val participants = (primary as MeetingClient).components.participants()
        // The permission comes from the local participant's preset rather than from a
        // per-participant control, and AudioControlError(0) is returned when it is missing.
        if (!(participants.model as ParticipantsStore).localParticipant().preset.permissions.host.canDisableAudio) {
            return AudioControlError(0)
        }
        TaskRunner.start(participants.payload as TaskScope, null, null, DisableAllAudioTask(participants, null), 3)
        return null
    }

    /**
     * Per-participant variant gated by that participant's canDisableAudio; first throws if no
     * participant has the id.
     */
    fun disableParticipantAudio(participantId: String): AudioControlError? {
        val participant = (primary as MeetingClient).components.participants().list().first { it.id == participantId }
        if (!participant.hostControls.canDisableAudio) {
            return AudioControlError(0)
        }
        TaskRunner.start(participant.scope, null, null, DisableAudioTask(participant, null), 3)
        return null
    }

    fun kickFromStage(participantIds: List<String>) {
        val stage = (primary as MeetingClient).stage()
        val meetingType = stage.subject as MeetingType
        BatchLogger.info("DorraDorStage.kick", null)
        if (!stage.isEnabled()) {
            val typeName = meetingType.toString()
            BatchLogger.error("DorraDorStage.kick::stage not enabled", mapOf("meetingType" to typeName))
            return
        }
        // Both stage enablement and canManageStage are required; the ids go to the task as given,
        // including an empty list.
        if (!(stage.host as StageHost).self.permissions.host.canManageStage) {
            BatchLogger.error("DorraDorStage.kick::unauthorised", null)
            return
        }
        TaskRunner.start(stage.scope, null, null, KickFromStageTask(stage, participantIds, null), 3)
    }

    fun leave(onSuccess: NoArgFunction, onError: OneArgFunction) {
        val client = primary as MeetingClient
        TaskRunner.start(client.scope, null, null, LeaveTask(client, onSuccess, onError, null), 3)
        // flag is cleared once the leave task is scheduled, not when it completes, so getVideoView
        // stops caching right away.
        flag = false
    }

    fun leaveStage() {
        val stage = (primary as MeetingClient).stage()
        val meetingType = stage.subject as MeetingType
        BatchLogger.info("DorraDorStage.leave", null)
        if (!stage.isEnabled()) {
            val typeName = meetingType.toString()
            BatchLogger.error("DorraDorStage.leave::stage not enabled", mapOf("meetingType" to typeName))
            return
        }
        val status = (stage.host as StageHost).self.stageStatus
        // A user whose request is still pending cannot leave; every other status, including not
        // being on stage at all, is passed on to the task.
        if (status == StageStatus.REQUESTED_TO_JOIN_STAGE) {
            BatchLogger.warn("DorraDorStage.leave::invalid for status REQUESTED_TO_JOIN_STAGE", null)
            "Cannot leave stage when the user is already $status."
            return
        }
        TaskRunner.start(stage.scope, null, null, LeaveStageTask(stage, null), 3)
    }

    fun pinParticipant(participantId: String) {
        val participant = (primary as MeetingClient).components.participants().list().first { it.id == participantId }
        // A missing canPin returns silently, unlike kick and disable, which return an error object
        // to the caller.
        if (!participant.hostControls.canPin) {
            return
        }
        TaskRunner.start(participant.scope, null, null, PinTask(participant, null), 3)
    }

    fun rejectWaitingRequest(participantId: String) {
        val participants = (primary as MeetingClient).components.participants()
        // Rejection is by id only; nothing here checks that the id belongs to a waiting
        // participant.
        TaskRunner.start(
            participants.payload as TaskScope, null, null,
            RejectWaitingRequestTask(participants, participantId, null), 3
        )
    }

    fun acceptAllWaitingRequests() {
        val participants = (primary as MeetingClient).components.participants()
        TaskRunner.start(participants.payload as TaskScope, null, null, AcceptAllWaitingRequestsTask(participants, null), 3)
    }

    fun release(listener: ResultListener, completion: Completion) {
        val client = primary as MeetingClient
        // Release runs on the client scope, and listener and completion report when it finishes.
        TaskRunner.start(client.scope, null, null, ReleaseTask(client, listener, completion, null), 3)
    }

    fun acceptWaitingRequest(participantId: String) {
        val participants = (primary as MeetingClient).components.participants()
        TaskRunner.start(
            participants.payload as TaskScope, null, null,
            AcceptWaitingRequestTask(participants, participantId, null), 3
        )
    }

    /**
     * Detaches the listener from both places addMeetingRoomListener registers it: the room emitter
     * and the event hub's room list.
     */
    fun removeMeetingRoomListener(meetingRoomEventListener: MeetingRoomEventListener) {
        val components = (primary as MeetingClient).components
        components.meetingRoomEmitter.removeListener(meetingRoomEventListener)
        val eventHub = components.eventHub
        val listeners = eventHub.roomListeners as ArrayList<Any?>
        // ArrayList.remove drops only the first match; addMeetingRoomListener adds a listener once.
        if (listeners.contains(meetingRoomEventListener)) {
            listeners.remove(meetingRoomEventListener)
        }
    }

    fun activatePlugin(pluginId: String) {
        val plugins = (primary as MeetingClient).plugins()
        val query = AllPluginsQuery(plugins, null)
        // The result of TaskRunner.await on the all-plugins query is searched by id. An unknown id
        // does nothing and logs nothing, while a known plugin without canActivate logs an error.
        val plugin = (TaskRunner.await(NoContext.INSTANCE, query) as List<*>)
            .firstOrNull { (it as Plugin).id == pluginId } as Plugin?
        if (plugin != null) {
            if (!plugin.permissions.canActivate) {
                BatchLogger.error("DorraDorPlugin.activate::permission denied", null)
                return
            }
            TaskRunner.start(plugin.scope, null, null, ActivatePluginTask(plugin, null), 3)
        }
    }

    fun removeLivestreamListener(livestreamEventListener: LivestreamEventListener) {
        val eventHub = (primary as MeetingClient).components.eventHub
        // Only the hub's livestream list is edited; the contains test keeps remove from running
        // when the listener was never added.
        val listeners = eventHub.livestreamListeners as ArrayList<Any?>
        if (listeners.contains(livestreamEventListener)) {
            listeners.remove(livestreamEventListener)
        }
    }

    fun addChatListener(chatEventListener: ChatEventListener) {
        (primary as MeetingClient).components.chatEmitter.addListener(chatEventListener)
    }

    fun requestStageAccess() {
        val stage = (primary as MeetingClient).stage()
        val meetingType = stage.subject as MeetingType
        BatchLogger.info("DorraDorStage.requestAccess", null)
        if (!stage.isEnabled()) {
            val typeName = meetingType.toString()
            BatchLogger.error("DorraDorStage.requestAccess::stage not enabled", mapOf("meetingType" to typeName))
            return
        }
        val self = (stage.host as StageHost).self
        // Any join permission other than NOT_ALLOWED lets the request proceed, a looser test than
        // the ALLOWED check in joinStage.
        if (self.permissions.stage.joinPermission == Permission.NOT_ALLOWED) {
            BatchLogger.error("DorraDorStage.requestAccess::permission denied", null)
            return
        }
        val status = self.stageStatus
        // A pending request is left alone without logging, so repeated calls do not send it again.
        if (status == StageStatus.REQUESTED_TO_JOIN_STAGE) {
            return
        }
        // A request is sent only when the user is neither accepted nor on stage; those two
        // statuses fall through to the warning.
        if (status != StageStatus.ACCEPTED_TO_JOIN_STAGE && status != StageStatus.ON_STAGE) {
            TaskRunner.start(stage.scope, null, null, RequestStageAccessTask(stage, null), 3)
            return
        }
        BatchLogger.warn("DorraDorStage.requestAccess::self is already $status", null)
        "Request access is not allowed when the user is already $status."
    }

    fun addDataUpdateListener(dataUpdateListener: DataUpdateListener) {
        val eventHub = (primary as MeetingClient).components.eventHub
        (eventHub.payload as ArrayList<Any?>).add(dataUpdateListener)
    }

    fun sendChatMessage(message: OutgoingMessage, completion: Completion) {
        val chat = (primary as MeetingClient).components.chat
        // completion reports the send result; the message is passed to the task without validation
        // here.
        TaskRunner.start(chat.scope, null, null, SendMessageTask(chat, message, completion, null), 3)
    }

    fun addMeetingRoomListener(meetingRoomEventListener: MeetingRoomEventListener) {
        val components = (primary as MeetingClient).components
        components.meetingRoomEmitter.addListener(meetingRoomEventListener)
        val eventHub = components.eventHub
        (eventHub.roomListeners as ArrayList<Any?>).let { if (meetingRoomEventListener !in it) it.add(meetingRoomEventListener) }
    }

    /**
     * Reports app lifecycle over the LifecycleChannel in extra, with primary holding the last raw
     * state, secondary the last state sent and flag the last visibility. Nothing happens when both
     * the raw state and the visibility match the previous call.
     */
    fun updateLifecycleState(state: AppLifecycleState?, isVisible: Boolean) {
        val current = primary as AppLifecycleState?
        if (current != state || isVisible != flag) {
            // With no new state there is nothing to report, so only the visibility
            // is recorded.
            if (state == null) {
                flag = isVisible
                return
            }
            // A visible "inactive" state is reported as resumed.
            val target: AppLifecycleState? = when (state!!.ordinal) {
                // Example: a state with ordinal 1 while visible becomes RESUMED and while hidden
                // becomes INACTIVE; ordinals 0 and 2 to 4 pass through unchanged.
                0 -> state
                1 -> if (isVisible) AppLifecycleState.RESUMED else AppLifecycleState.INACTIVE
                2, 3, 4 -> state
                else -> null
            }
            // Raw state and visibility are stored whether or not a message follows, so the next
            // call compares against these values.
            primary = state
            flag = isVisible
            // A message goes out only when the mapped state differs from the last one sent, so a
            // raw change that maps to the same target sends nothing. The method name is the
            // lowercase enum name in the root locale, so RESUMED becomes AppLifecycleState.resumed
            // regardless of device language.
            if (target != secondary as AppLifecycleState?) {
                val method = "AppLifecycleState." + target!!.name.lowercase(Locale.ROOT)
                (extra as LifecycleChannel).send(method, null)
                secondary = target
            }
        }
    }

    fun addParticipantListener(participantEventListener: ParticipantEventListener) {
        (primary as MeetingClient).components.participantEmitter.addListener(participantEventListener)
    }

    fun setName(name: String) {
        val self = (primary as MeetingClient).self()
        // The name goes to the task unchecked; an empty or blank name is not rejected here.
        TaskRunner.start(self.scope, null, null, SetNameTask(self, name, null), 3)
    }

    fun addPluginListener(pluginEventListener: PluginEventListener) {
        (primary as MeetingClient).components.pluginEmitter.addListener(pluginEventListener)
    }

    /**
     * Stores both values and copies them into the logger's metadata. When BatchLogger has no
     * metadata yet it stays null, and the values are kept only in the fields.
     */
    fun updateLogContext(first: String?, second: String?) {
        secondary = first
        extra = second
        val metadata = BatchLogger.metadata
        BatchLogger.metadata = if (metadata != null) {
            LogMetadata.copyWith(metadata, null, null, first, second, 4095)
        } else {
            null
        }
    }

    fun addPollListener(pollEventListener: PollEventListener) {
        (primary as MeetingClient).components.pollEmitter.addListener(pollEventListener)
    }

    fun setVideoDevice(device: VideoDevice) {
        val self = (primary as MeetingClient).self()
        // The device is passed on as given, without checking that it appears in getVideoDevices.
        TaskRunner.start(self.scope, null, null, SetVideoDeviceTask(self, device, null), 3)
    }

    fun addSelfListener(selfEventListener: SelfEventListener) {
        (primary as MeetingClient).components.selfEmitter.addListener(selfEventListener)
    }

    fun endMeeting() {
        val room = (primary as MeetingClient).room()
        // The room pair's second element must be the TaskScope, and the task receives the whole
        // pair.
        TaskRunner.start(room.second as TaskScope, null, null, EndMeetingTask(room, null), 3)
    }

    fun addStageListener(stageEventListener: StageEventListener) {
        (primary as MeetingClient).components.stageEmitter.addListener(stageEventListener)
    }

    fun startRecording(completion: Completion) {
        val recording = (primary as MeetingClient).components.recording
        // completion reports the outcome; the current recording state is not checked first, so a
        // start is scheduled even if recording is already running.
        TaskRunner.start(recording.scope, null, null, StartRecordingCoroutine(recording, completion), 3)
    }

    fun addWaitlistListener(waitlistEventListener: WaitlistEventListener) {
        (primary as MeetingClient).components.waitlistEmitter.addListener(waitlistEventListener)
    }

    fun stopRecording(completion: Completion) {
        val recording = (primary as MeetingClient).components.recording
        // Mirrors startRecording, again without checking the current state before scheduling.
        TaskRunner.start(recording.scope, null, null, StopRecordingCoroutine(recording, completion), 3)
    }

    fun addLivestreamListener(livestreamEventListener: LivestreamEventListener) {
        val eventHub = (primary as MeetingClient).components.eventHub
        (eventHub.livestreamListeners as ArrayList<Any?>).add(livestreamEventListener)
    }

    // Switches to the first device whose type differs from the current one.
    fun switchVideoDevice() {
        val self = (primary as MeetingClient).self()
        // Picks the first device whose type differs from the current device's type. Example: with
        // devices of types A, B and B and current type A, the first B device is chosen; if every
        // device shares the current type, nothing is scheduled.
        val next = self.getVideoDevices().firstOrNull { it.type != self.state.currentVideoDevice()?.type }
        if (next != null) {
            TaskRunner.start(self.scope, null, null, SetVideoDeviceTask(self, next, null), 3)
        }
    }

    fun broadcastMessage(type: String, payload: Map<String, Any?>) {
        val participants = (primary as MeetingClient).components.participants()
        // type and payload are passed to the task unchanged, and no host permission is checked
        // here.
        TaskRunner.start(
            participants.payload as TaskScope, null, null,
            BroadcastMessageTask(participants, type, payload, null), 3
        )
    }

    fun syncTab(id: String, tab: ActiveTabType) {
        val meta = (primary as MeetingClient).components.meta
        val meetingMeta = meta.value as MeetingMeta
        // The log line carries the id and the enum class name, not the tab value that was passed
        // in.
        BatchLogger.info("DorraDorMeta::syncTab::" + id + " for " + ActiveTabType::class.simpleName, null)
        TaskRunner.start(meetingMeta.scope, null, null, SyncTabTask(meetingMeta, id, tab, null), 3)
    }

    /**
     * Fills the VIEW intent held in primary with Custom Tabs extras and returns it in a Container
     * together with an optional start options bundle.
     */
    fun build(): Container {
        val intent = primary as Intent
        // A null session binder is added only when no session extra exists yet, marking the intent
        // as a Custom Tabs launch without replacing a session set earlier.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            val session = Bundle()
            session.putBinder("android.support.customtabs.extra.SESSION", null)
            intent.putExtras(session)
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", flag)
        intent.putExtras(Bundle())
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
        val sdkInt = Build.VERSION.SDK_INT
        val language = LocaleHeaders.acceptLanguage()
        // An empty Accept-Language adds nothing. Otherwise it is merged into the browser headers
        // bundle, keeping existing headers and any Accept-Language already there.
        if (!TextUtils.isEmpty(language)) {
            val headers: Bundle = if (intent.hasExtra("com.android.browser.headers")) {
                intent.getBundleExtra("com.android.browser.headers")!!
            } else {
                Bundle()
            }
            if (!headers.containsKey("Accept-Language")) {
                headers.putString("Accept-Language", language)
                intent.putExtra("com.android.browser.headers", headers)
            }
        }
        // On API 34 and above, ActivityOptions are created when extra holds none and identity
        // sharing is turned off. Below 34, extra is used only if it was already set, and with none
        // the returned bundle is null.
        if (sdkInt >= 34) {
            if (extra as ActivityOptions? == null) {
                extra = ActivityOptionsFactory.create()
            }
            ActivityOptionsHelper.setShareIdentity(extra as ActivityOptions, false)
        }
        val options = extra as ActivityOptions?
        val startBundle = options?.toBundle()
        return Container(22, intent, startBundle)
    }

    fun unpinParticipant() {
        val participants = (primary as MeetingClient).components.participants()
        val query = FindPinnedParticipantTask(participants, null)
        // Uses TaskRunner.await on the pinned-participant query; nothing happens if no one is
        // pinned or the pinned participant lacks canPin.
        val pinned = TaskRunner.await(NoContext.INSTANCE, query) as RemoteParticipant?
        if (pinned != null && pinned.hostControls.canPin) {
            TaskRunner.start(pinned.scope, null, null, UnpinTask(pinned, null), 3)
        }
    }

    fun canBeSpatialized(attributes: AudioAttributesWrapper, format: TrackFormat): Boolean {
        val mimeType = format.sampleMimeType
        var channelCount = format.channelCount
        // Some formats have their channel count adjusted before a mask is chosen. Example: E-AC-3
        // JOC with 16 channels is checked as 12, IAMF with -1 channels as 6, and AC-4 with 18 or
        // 21 as 24; all other formats keep their reported count.
        if (mimeType == "audio/eac3-joc") {
            if (channelCount == 16) {
                channelCount = 12
            }
        } else if (mimeType == "audio/iamf") {
            if (channelCount == -1) {
                channelCount = 6
            }
        } else if (mimeType == "audio/ac4" && (channelCount == 18 || channelCount == 21)) {
            channelCount = 24
        }
        val channelMask = AudioUtil.channelMaskFor(channelCount)
        // A zero mask means there is no channel layout to test, so false is returned without
        // asking the Spatializer.
        if (channelMask == 0) {
            return false
        }
        val builder = AudioFormat.Builder().setEncoding(2).setChannelMask(channelMask)
        val sampleRate = format.sampleRate
        // A sample rate of -1 is not set, leaving the builder's default in place.
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate)
        }
        // primary must hold the platform Spatializer here, and attributes.platform() must expose a
        // platform AudioAttributes for this cast to succeed.
        return (primary as Spatializer).canBeSpatialized(
            attributes.platform().attributes as AudioAttributes,
            builder.build()
        )
    }

    /**
     * Rebuilds the poll message and the chosen option from nested maps. A missing key or a value
     * of the wrong type makes a cast throw before the vote permission is checked.
     */
    fun votePoll(pollVote: Map<String, Any?>) {
        val pollMessage = pollVote["pollMessage"] as Map<String, Any?>
        val options = (pollMessage["options"] as List<Map<String, Any?>>).map { pollOption ->
            val text = pollOption["text"] as String
            val votes = (pollOption["votes"] as List<Map<String, Any?>>).map { vote ->
                val id = vote["id"] as String
                val name = vote["name"] as String
                PollVote(id, name)
            }
            val count = pollOption["count"] as Int
            PollOption(text, count, votes)
        }
        val pollId = pollMessage["id"] as String
        val question = pollMessage["question"] as String
        val anonymous = pollMessage["anonymous"] as Boolean
        val hideVotes = pollMessage["hideVotes"] as Boolean
        val createdBy = pollMessage["createdBy"] as String
        val voted = pollMessage["voted"] as List<String>
        val optionMap = pollVote["pollOption"] as Map<String, Any?>
        // Votes on the chosen option may be absent or not a list, which gives an empty vote list
        // instead of throwing.
        val optionVotes = (optionMap["votes"] as? List<Map<String, Any?>>)?.map { vote ->
            val id = vote["id"] as String
            val name = vote["name"] as String
            PollVote(id, name)
        } ?: emptyList()
        val text = optionMap["text"] as String
        val count = optionMap["count"] as Int
        val option = PollOption(text, count, optionVotes)
        val polls = (primary as MeetingClient).components.poll
        val state = polls.state
        if (state.permissions.canVote) {
            // The poll is found in the current state by the message id alone; if none matches,
            // nothing is sent. The option rebuilt from the map, not one taken from the found poll,
            // is what the coroutine receives.
            val poll = state.polls.firstOrNull { pollId == (it as Poll).id } as Poll? ?: return
            TaskRunner.start(polls.scope, null, null, SendVoteCoroutine(polls, poll, option), 3)
        }
    }

    fun createPoll(pollChars: Map<String, Any?>) {
        val polls = (primary as MeetingClient).components.poll
        val question = pollChars["question"] as String
        val options = pollChars["options"] as List<String>
        val anonymous = pollChars["anonymous"] as Boolean
        val hideVotes = pollChars["hideVotes"] as Boolean
        // Needs a question and at least two options, none of them blank.
        if (polls.state.permissions.canCreate && !question.isBlank() && options.size >= 2) {
            // Example: options ["Yes", " "] has size 2 but one blank entry, so nothing is sent;
            // each failed check returns silently without logging.
            val blankCount = options.count { it.isBlank() }
            if (blankCount <= 0) {
                TaskRunner.start(
                    polls.scope, null, null,
                    SendPollCoroutine(polls, question, options, anonymous, hideVotes), 3
                )
            }
        }
    }

    fun cancelRequestAccess() {
        val stage = (primary as MeetingClient).stage()
        val meetingType = stage.subject as MeetingType
        BatchLogger.info("DorraDorStage.cancelRequestAccess", null)
        if (!stage.isEnabled()) {
            val typeName = meetingType.toString()
            BatchLogger.error("DorraDorStage.cancelRequestAccess::stage not enabled", mapOf("meetingType" to typeName))
            return
        }
        // Cancelling is only valid while a request is pending; any other status logs an error and
        // stops.
        if ((stage.host as StageHost).self.stageStatus != StageStatus.REQUESTED_TO_JOIN_STAGE) {
            BatchLogger.error("DorraDorStage.cancelRequestAccess::not REQUESTED_TO_JOIN_STAGE", null)
            return
        }
        TaskRunner.start(stage.scope, null, null, CancelStageRequestTask(stage, null), 3)
    }

    fun deactivatePlugin(pluginId: String) {
        val plugins = (primary as MeetingClient).plugins()
        val query = ActivePluginsQuery(plugins, null)
        // Only active plugins are searched, so the id of an inactive or unknown plugin does
        // nothing and logs nothing.
        val plugin = (TaskRunner.await(NoContext.INSTANCE, query) as List<*>)
            .firstOrNull { (it as Plugin).id == pluginId } as Plugin?
        if (plugin != null) {
            if (!plugin.permissions.canDeactivate) {
                BatchLogger.error("DorraDorPlugin.deactivate::permission denied", null)
                return
            }
            TaskRunner.start(plugin.scope, null, null, DeactivatePluginTask(plugin, null), 3)
        }
    }

    fun denyAccess(peerIds: List<String>) {
        val stage = (primary as MeetingClient).stage()
        val meetingType = stage.subject as MeetingType
        BatchLogger.info("DorraDorStage.denyAccess", null)
        if (!stage.isEnabled()) {
            val typeName = meetingType.toString()
            BatchLogger.error("DorraDorStage.denyAccess::stage not enabled", mapOf("meetingType" to typeName))
            return
        }
        // Same enablement and canManageStage gate as kickFromStage; the peer ids are passed to the
        // task as given.
        if (!(stage.host as StageHost).self.permissions.host.canManageStage) {
            BatchLogger.error("DorraDorStage.denyAccess::unauthorised", null)
            return
        }
        TaskRunner.start(stage.scope, null, null, DenyStageAccessTask(stage, peerIds, null), 3)
    }

    /**
     * Disposes and empties both view maps, the one in secondary used by removeVideoView and the
     * one in extra. Disposal is scheduled per view, and the maps are cleared without waiting for
     * those tasks to finish.
     */
    fun destroyAllVideoViews() {
        val alternateViews = extra as HashMap<String, VideoRenderView>
        BatchLogger.debug("video_utils::destroyAll")
        val views = secondary as HashMap<String, VideoRenderView>
        for (view in views.values) {
            disposeRenderer(view)
        }
        views.clear()
        for (view in alternateViews.values) {
            disposeRenderer(view)
        }
        alternateViews.clear()
    }

    fun removeVideoView(participant: RemoteParticipant) {
        val views = secondary as HashMap<String, VideoRenderView>
        val id = participant.id
        // The views are keyed by participant id; an id without a view is simply removed from the
        // map with nothing disposed.
        val view = views[id]
        if (view != null) {
            disposeRenderer(view)
        }
        views.remove(id)
    }

    fun disableAllVideo(): VideoControlError? {
        val participants = (primary as MeetingClient).components.participants()
        // Gated by the local preset's canDisableVideo, like disableAllAudio, and returns a
        // VideoControlError when it is false.
        if (!(participants.model as ParticipantsStore).localParticipant().preset.permissions.host.canDisableVideo) {
            return VideoControlError()
        }
        TaskRunner.start(participants.payload as TaskScope, null, null, DisableAllVideoTask(participants, null), 3)
        return null
    }

    fun kickAll(): KickError? {
        val participants = (primary as MeetingClient).components.participants()
        // Gated by the local preset's canKick; a null result means only that the kick-all task was
        // scheduled.
        if (!(participants.model as ParticipantsStore).localParticipant().preset.permissions.host.canKick) {
            return KickError()
        }
        TaskRunner.start(participants.payload as TaskScope, null, null, KickAllTask(participants, null), 3)
        return null
    }

    fun enableSelfAudio(callback: ResultCallback) {
        val self = (primary as MeetingClient).self()
        // The enable result reaches callback asynchronously, and no permission is checked before
        // scheduling.
        TaskRunner.start(self.scope, null, null, EnableSelfAudioTask(self, callback, null), 3)
    }

    fun rejectAllWaitingRequests() {
        val participants = (primary as MeetingClient).components.participants()
        // Like rejectWaitingRequest, this relies on participants.payload being a TaskScope.
        TaskRunner.start(participants.payload as TaskScope, null, null, RejectAllWaitingRequestsTask(participants, null), 3)
    }

    companion object {
        @JvmStatic
        fun disposeRenderer(view: VideoRenderView) {
            try {
                TaskRunner.start(TaskRunner.defaultScope(), null, null, DisposeVideoViewTask(view, null), 3)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
