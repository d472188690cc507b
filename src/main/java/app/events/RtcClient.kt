/*
 * Plugin entry point: construction sets the bridge's primary client, the method channel, twelve
 * event channels named "rtkClient/<stream>" and, when a registry is given, three platform-view
 * factories. The sink and emitter fields start null. "initialize" adds whichever emitters are set
 * by then to the meeting's listener lists, then starts the meeting. Every other call goes to the
 * bridge, which answers in one of three ways: through a reply function when the work runs as a
 * task, through answer when the call returns an error object at once, or directly with a value for
 * getters.
 */
package app.events

import android.app.Activity
import android.util.Log
import app.chat.OutgoingMessage
import app.dorrador.bridge.RealtimeBridge
import app.events2.ChatUpdatesEmitter
import app.events2.ClientEmitter
import app.events2.LivestreamEmitter
import app.events2.MediaStateEvents
import app.events2.ParticipantEmitter
import app.events2.ParticipantEvents
import app.events2.PluginEmitter
import app.events2.PluginEvents
import app.events2.PollEvents
import app.events2.SessionEmitter
import app.events2.StageEvents
import app.events2.WaitListEvents
import app.functions.NoArgFunction
import app.functions.OneArgFunction
import app.meeting.MeetingCallbacks
import app.meeting.MeetingClient
import app.meeting.LocalMediaClient
import app.meeting.MeetingController
import app.meeting.PlatformContext
import app.network.models.MeetingConfig
import app.spotlight.ActiveTabType
import app.livestream.proto.StageRequest
import app.coroutines.TaskRunner
import buffer.ByteString
import core.ControllerHolder
import kotlinx.coroutines.launch
import livestream.LivestreamController
import livestream.StartCoroutine
import livestream.StopCoroutine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewRegistry
import platform.view.PlatformViewFactory
import provider.ClientProvider
import videoview.VideoViews

/**
 * The meeting SDK's Flutter plugin: its method channel maps Dart's calls onto the
 * [RealtimeBridge] ([session]), whose primary is the meeting's client, and its event channels hand
 * each sink to the emitter that serves it (ChannelListener, MeetingEventListener,
 * RtcEventListener). The emitters Dart listens to join the meeting's listener lists when it
 * initializes.
 */
class RtcClient(
    activity: Activity,
    messenger: BinaryMessenger,
    platformViews: PlatformViewRegistry? = null,
) : MethodChannel.MethodCallHandler, EndEventListener {
    /**
     * Its primary is set in init, before the method channel is registered, so no call reaches the
     * bridge without it.
     */
    @JvmField val session = RealtimeBridge(0)

    /** The participants' video views (the bridge's video-view role); the participant controller drops a leaving peer's. */
    @JvmField val videoViews = VideoViews(activity)

    /**
     * Each sink and emitter stays null until set; addListeners skips a null emitter, so an emitter
     * set after "initialize" is not added to the meeting's lists here.
     */
    @JvmField var chatSink: EventChannel.EventSink? = null
    @JvmField var chatEmitter: ChatUpdatesEmitter? = null
    @JvmField var clientSink: EventChannel.EventSink? = null
    @JvmField var clientEmitter: ClientEmitter? = null
    @JvmField var pluginSink: EventChannel.EventSink? = null
    @JvmField var pluginEmitter: PluginEmitter? = null
    @JvmField var mediaStateSink: EventChannel.EventSink? = null
    @JvmField var mediaStateEvents: MediaStateEvents? = null
    @JvmField var livestreamSink: EventChannel.EventSink? = null
    @JvmField var livestreamEmitter: LivestreamEmitter? = null
    /**
     * Unlike most emitters, this one joins the client's participant-update emitter directly, not
     * through a bridge method.
     */
    @JvmField var participantEvents: ParticipantEvents? = null
    @JvmField var recordingSink: EventChannel.EventSink? = null
    /**
     * Joins the recording emitter in the client's components; no bridge method adds it.
     */
    @JvmField var sessionEmitter: SessionEmitter? = null
    @JvmField var waitListSink: EventChannel.EventSink? = null
    @JvmField var waitListEvents: WaitListEvents? = null
    @JvmField var pluginEventsSink: EventChannel.EventSink? = null
    @JvmField var pluginEvents: PluginEvents? = null
    @JvmField var participantSink: EventChannel.EventSink? = null
    @JvmField var participantEmitter: ParticipantEmitter? = null
    @JvmField var pollSink: EventChannel.EventSink? = null
    @JvmField var pollEvents: PollEvents? = null
    @JvmField var stageSink: EventChannel.EventSink? = null
    @JvmField var stageEvents: StageEvents? = null

    /**
     * Order matters: the bridge's primary exists before Dart can call the channel or open a
     * stream.
     */
    init {
        // The primary must be a MeetingClient, because addListeners, the view provider,
        // grantAccess and the livestream branches all cast it.
        session.primary = MeetingClient.create(MeetingController(PlatformContext(activity, videoViews, LocalMediaClient(activity))))
        // Dart's method calls on "rtkClient" arrive in onMethodCall.
        MethodChannel(messenger, CHANNEL).setMethodCallHandler(this)
        // Three handler classes, each built with an index from 0 to 3, serve the twelve streams;
        // the key becomes the channel's suffix.
        val listeners = listOf(
            "chat" to ChannelListener(this, 0), "client" to ChannelListener(this, 1),
            "plugin" to ChannelListener(this, 2), "mediaState" to ChannelListener(this, 3),
            "livestream" to MeetingEventListener(this, 0), "participantUpdate" to MeetingEventListener(this, 1),
            "recording" to MeetingEventListener(this, 2), "waitingRoom" to MeetingEventListener(this, 3),
            "data" to RtcEventListener(this, 0), "participant" to RtcEventListener(this, 1),
            "poll" to RtcEventListener(this, 2), "stage" to RtcEventListener(this, 3),
        )
        // The key "poll", for instance, opens the channel "rtkClient/poll".
        for ((name, handler) in listeners) EventChannel(messenger, "$CHANNEL/$name").setStreamHandler(handler)
        // Video views: the platform views Dart creates for a participant's camera (params {id,
        // isSelfParticipant}), a screen share ({id}) or a plugin ({id}), over the meeting's client.
        if (platformViews != null) {
            // The lambda reads session.primary each time it runs, not when the factory is
            // registered.
            val client = ClientProvider { meeting.MeetingClient(session.primary as MeetingClient) }
            platformViews.registerViewFactory(VIDEO_VIEW, PlatformViewFactory(client))
            // The screen-share and plugin factories differ from the camera one only in their extra
            // argument, a Char or a Byte, which picks a different constructor.
            platformViews.registerViewFactory(SCREEN_SHARE_VIEW, PlatformViewFactory(client, ' '))
            platformViews.registerViewFactory(PLUGIN_VIEW, PlatformViewFactory(client, 0.toByte()))
        }
    }

    /** The emitters Dart listens to, each added to the meeting's list that feeds it. */
    private fun addListeners() {
        // Runs on each "initialize", before the config is read.
        chatEmitter?.let { session.addChatListener(it) }
        clientEmitter?.let { session.addMeetingRoomListener(it) }
        pluginEmitter?.let { session.addPluginListener(it) }
        mediaStateEvents?.let { session.addSelfListener(it) }
        livestreamEmitter?.let { session.addLivestreamListener(it) }
        // The recording and participant-update emitters are reached through the client's
        // components, so these two casts need the primary to be a MeetingClient.
        sessionEmitter?.let { (session.primary as MeetingClient).components.recordingEmitter.addListener(it) }
        waitListEvents?.let { session.addWaitlistListener(it) }
        pluginEvents?.let { session.addDataUpdateListener(it) }
        participantEmitter?.let { session.addParticipantListener(it) }
        participantEvents?.let { (session.primary as MeetingClient).components.participantUpdateEmitter.addListener(it) }
        pollEvents?.let { session.addPollListener(it) }
        stageEvents?.let { session.addStageListener(it) }
    }

    /**
     * Only logs the event's name at verbose level; the event is sent to Dart separately.
     */
    override fun onEndEvent(name: String) {
        Log.v("rtkClient", "meeting ended: $name")
    }

    /**
     * A method name not matched by any branch is answered with notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val bridge = session
        // The reply of a call that runs as a task: null on success, else the error.
        val reply = OneArgFunction { error ->
            if (error == null) result.success(null) else result.error(call.method, error.toString(), null)
        }
        // A lambda, so only branches that use participantId read it; if the argument is missing,
        // !! throws a NullPointerException inside that branch.
        val id = { call.argument<String>("participantId")!! }
        when (call.method) {
            "initialize" -> {
                // Listeners are added before the config is built, so a missing authToken throws
                // after the emitters have already joined the lists.
                addListeners()
                // Audio and video default to off when Dart omits them; baseDomain may be null.
                val config = MeetingConfig(
                    call.argument<String>("authToken")!!,
                    call.argument<Boolean>("enableAudio") ?: false,
                    call.argument<Boolean>("enableVideo") ?: false,
                    call.argument<String>("baseDomain"),
                )
                // Logged only logs how the call ended; reply is what answers Dart.
                bridge.initialize(config, Logged("initialize"), reply)
            }
            "join" -> bridge.join(Logged("join"), reply)
            "leave" -> bridge.leave(NoArgFunction { result.success(null) }, reply)
            "release" -> bridge.release(NoArgFunction { result.success(null) }, reply)
            "endMeeting" -> answer(result) { bridge.endMeeting() }
            "enableSelfAudio" -> bridge.enableSelfAudio(reply)
            "disableSelfAudio" -> bridge.disableSelfAudio(reply)
            "enableSelfVideo" -> bridge.enableSelfVideo(reply)
            "disableSelfVideo" -> bridge.disableSelfVideo(reply)
            "setName" -> answer(result) { bridge.setName(call.argument("name")!!) }
            "switchVideoDevice" -> answer(result) { bridge.switchVideoDevice() }
            "getVideoDevices" -> result.success(bridge.getVideoDevices().map { it.toMap() })
            "getVideoDevice" -> result.success(bridge.getVideoDevice()?.toMap())
            // The camera as getVideoDevices lists it, by its id.
            "setVideoDevice" -> bridge.getVideoDevices().firstOrNull { it.camera.deviceId == call.argument<String>("id") }
                ?.let { device -> answer(result) { bridge.setVideoDevice(device) } }
                ?: result.error(call.method, "no video device ${call.argument<String>("id")}", null)
            "getAudioDevice" -> result.success(bridge.getAudioDevice()?.toMap())
            "disableScreenshare" -> answer(result) { bridge.disableScreenshare() }
            // Media: the screen share starts once the user allows the capture.
            "enableScreenshare" -> answer(result) { bridge.enableScreenshare() }
            "kickParticipant" -> answer(result) { bridge.kickParticipant(id()) }
            "kickAll" -> answer(result) { bridge.kickAll() }
            "disableParticipantAudio" -> answer(result) { bridge.disableParticipantAudio(id()) }
            "disableParticipantVideo" -> answer(result) { bridge.disableParticipantVideo(id()) }
            "disableAllAudio" -> answer(result) { bridge.disableAllAudio() }
            "disableAllVideo" -> answer(result) { bridge.disableAllVideo() }
            "pinParticipant" -> answer(result) { bridge.pinParticipant(id()) }
            "unpinParticipant" -> answer(result) { bridge.unpinParticipant() }
            "refreshParticipants" -> answer(result) { bridge.refreshParticipants() }
            "broadcastMessage" -> answer(result) {
                // A payload Dart leaves out is sent as an empty map; type is required.
                bridge.broadcastMessage(call.argument("type")!!, call.argument<Map<String, Any?>>("payload") ?: emptyMap())
            }
            "acceptWaitingRequest" -> answer(result) { bridge.acceptWaitingRequest(id()) }
            "rejectWaitingRequest" -> answer(result) { bridge.rejectWaitingRequest(id()) }
            "acceptAllWaitingRequests" -> answer(result) { bridge.acceptAllWaitingRequests() }
            "rejectAllWaitingRequests" -> answer(result) { bridge.rejectAllWaitingRequests() }
            "joinStage" -> answer(result) { bridge.joinStage() }
            "leaveStage" -> answer(result) { bridge.leaveStage() }
            "requestStageAccess" -> answer(result) { bridge.requestStageAccess() }
            "cancelRequestAccess" -> answer(result) { bridge.cancelRequestAccess() }
            "denyAccess" -> answer(result) { bridge.denyAccess(call.argument("peerIds")!!) }
            "kickFromStage" -> answer(result) { bridge.kickFromStage(call.argument("participantIds")!!) }
            "startRecording" -> bridge.startRecording(reply)
            "stopRecording" -> bridge.stopRecording(reply)
            "getRecordingState" -> result.success(bridge.getRecordingState().name)
            "createPoll" -> answer(result) { bridge.createPoll(call.arguments as Map<String, Any?>) }
            "votePoll" -> answer(result) { bridge.votePoll(call.arguments as Map<String, Any?>) }
            "activatePlugin" -> answer(result) { bridge.activatePlugin(call.argument("pluginId")!!) }
            "deactivatePlugin" -> answer(result) { bridge.deactivatePlugin(call.argument("pluginId")!!) }
            "sendTextMessage" -> bridge.sendChatMessage(OutgoingMessage(OutgoingMessage.Kind.TEXT, call.argument("message"), null), reply)
            // Chat: image and file messages from a file on the device ({filePath, mimeType}; the type
            // is guessed from the file's name when Dart gives none).
            "sendImageMessage", "sendFileMessage" -> bridge.sendChatMessage(
                OutgoingMessage(
                    if (call.method == "sendImageMessage") OutgoingMessage.Kind.IMAGE else OutgoingMessage.Kind.FILE, null,
                    app.chat3.ChatSource(
                        call.argument("filePath")!!,
                        call.argument("mimeType") ?: java.net.URLConnection.guessContentTypeFromName(call.argument("filePath")),
                    ).getFile(),
                ),
                reply,
            )
            "getMeetingMetadata" -> result.success(bridge.getMeetingMetadata())
            "getActiveTab" -> result.success(bridge.getActiveTab())
            "syncTab" -> answer(result) {
                // valueOf throws IllegalArgumentException for a name that is not an ActiveTabType,
                // before syncTab runs.
                bridge.syncTab(call.argument("id")!!, ActiveTabType.valueOf(call.argument("type")!!))
            }
            // Stage and livestream: a grant goes to the stage controller the bridge holds, with the
            // requests built as denyAccess builds them; the livestream starts and stops on its controller.
            "grantAccess" -> answer(result) {
                // The stage controller is taken from the primary, so this branch bypasses the
                // bridge's own stage methods.
                val stage = (bridge.primary as MeetingClient).stage()
                // Peer ids are matched against one snapshot of the participants taken at the time
                // of the call.
                val participants = stage.host.controller.participantController.participants.snapshot()
                val requests = call.argument<List<String>>("peerIds")!!.map { peerId ->
                    val participant = participants.firstOrNull { it.id == peerId }
                    // A peer missing from the snapshot still gets a request, with an empty name
                    // and an empty user id.
                    StageRequest(participant?.name ?: "", participant?.userId ?: "", peerId, ByteString.EMPTY)
                }
                // The trailing null makes answer report success as soon as the task is started;
                // the outcome of the grant is not sent to Dart.
                TaskRunner.start(stage.scope, null, null, { stage.host.controller.grantAccess(requests) }, 3); null
            }
            "startLivestream", "stopLivestream" -> answer(result) {
                // The connection state's controller is wrapped and then cast to
                // LivestreamController to get its scope.
                val holder = ControllerHolder((bridge.primary as MeetingClient).controller.connectionState.controller)
                (holder.target as LivestreamController).scope.launch {
                    // Both coroutines share one holder; Dart is answered with success once the
                    // launch returns, before the coroutine finishes.
                    if (call.method == "startLivestream") StartCoroutine(holder).run() else StopCoroutine(holder).run()
                }; null
            }
            "getState" -> result.success(bridge.getState())
            else -> result.notImplemented()
        }
    }

    /** Runs a call that answers at once: its error object, if it returns one, or null. */
    private fun answer(result: MethodChannel.Result, call: () -> Any?) {
        // The call's return value is its error object, or null or Unit when it succeeded.
        val error = call()
        // Unit counts as success, so a bridge method returning nothing answers null; any other
        // value is sent as its toString under the code "refused", e.g. "KickError(code=3006,
        // message=...)" for a KickError.
        if (error == null || error == Unit) result.success(null) else result.error("refused", error.toString(), null)
    }

    /** How initialize and join ended, besides the reply: logged under the plugin's tag. */
    private class Logged(val method: String) : MeetingCallbacks {
        /**
         * Logs only; Dart is answered through the separate reply.
         */
        override fun onSuccess() {
            Log.v("rtkClient", "$method: completed")
        }

        /**
         * The error is logged through its toString, which may be null.
         */
        override fun onFailure(error: Any?) {
            Log.v("rtkClient", "$method: failed: $error")
        }
    }

    /**
     * Every event channel is named CHANNEL plus "/" and a stream key; these view names are the
     * type ids Dart must use to create platform views.
     */
    companion object {
        const val CHANNEL = "rtkClient"
        const val VIDEO_VIEW = "rtkClient/videoView"
        const val SCREEN_SHARE_VIEW = "rtkClient/screenShareView"
        const val PLUGIN_VIEW = "rtkClient/pluginView"
    }
}
