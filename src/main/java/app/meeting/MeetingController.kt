/*
 * Builds one meeting's controllers around a shared socket service, event bus and lifecycle
 * emitter, and later tears them down again. initialize takes roomLock. It then has initInternal
 * decode the auth token and create the meta controller, API client, socket service, permission
 * controller, feature-flag session and call-stats client, after which initMeetingSubmodules wires
 * the feature controllers to socket events and lifecycle listeners. joinRoom waits for a connected
 * socket, joins through the room node and starts the SFU client. leaveRoom and release undo this
 * and reset joinedState so initialize can run again. The previous… emitters carry each feature's
 * listeners over to the controller that replaces it.
 */
package app.meeting

import android.os.Build
import android.os.Trace
import auth.AuthTokenDecoder
import callstats.CallStatsClient
import chat.ChatMessageStore
import chat.ChatRepository
import client.MeetingClient
import collections.SynchronizedMap
import common.EventEmitter
import common.WaitlistSocketHandler
import connection.SocketConnected
import connection.SocketConnectionState
import connection.SocketDisconnected
import core.EventBus
import core.emit
import core.eventMapper
import core.listeners
import core.pendingEvents
import core.socketService
import core.HostController
import core.ParticipantsHolder
import core.RoomSocketHandler
import core.scope
import device.MediaSocketHandler
import device.PlatformPermissionsUtils
import errors.CodedError
import errors.MeetingError
import errors.SocketConnectionError
import errors.UnexpectedError
import featureflags.FeatureFlagClient
import featureflags.FeatureFlagService
import features.ChatApi
import features.RecordingApi
import app.recording.RecordingController
import features.StageApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import livestream.LivestreamApi
import app.log.BatchLogger as Logger
import media.MediaController
import messaging.ChatController
import meta.MediaConfig
import meta.MeetingConfig
import meta.MetaController
import metaapi.MetaApi
import model.InitState
import model.MeetingInfo
import model.MeetingType
import network.ApiClient
import network.ChatApiClient
import network.NetworkModule
import app.participant.ParticipantController
import device.PermissionController
import pluginctl.PluginsController
import pluginloader.PluginsLoader
import plugins.Plugins
import pluginsocket.PluginSocketHandler
import polls.PollEvent
import polls.PollsApi
import app.poll.PollsController
import app.poll.EventRouter
import preset.MeetingPreset
import meeting.events.ActiveTabChanged
import meeting.events.MetaUpdated
import meeting.events.SocketStateChanged
import roomevents.InitCompleted
import roomevents.InitFailed
import roomevents.RoomJoinFailed
import roomevents.RoomState
import app.call2.PermissionType
import roomnode.RequestedPermission
import roomnode.RoomNodeController
import roomnode.RoomNodeListener
import app.self.SelfController
import app.self.SelfParticipantState
import app.media.compat.PermissionChecker
import inbound.MeetingPeerFlags
import main.dispatch.CoroutineContextProvider
import session.MeetingSession
import socket.RoomBroadcastEvent
import socket.PresetEvent
import socket.SocketEvent
import socket.SocketEventMapper
import socket.SockratesSocketService
import socket.SocketState
import sockethelpers.RoomSocketRequester
import sockethelpers.SocketRequester
import app.spotlight.SpotlightSession
import app.stage.StageController
import stats.StatsEnvironment
import livestream.LivestreamController
import livestream.LoadUrlCoroutine
import app.context.E_2
import app.socket.Participant
import tracing.TraceHelper
import util.CoroutineLock
import app.call2.joinRoomContinuation
import util.DecodeFailure
import util.DecodeSuccess
import app.waitingroom.WaitlistController
import java.util.ArrayList
import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random

/**
 * The lateinit controllers are assigned only by initInternal and initMeetingSubmodules, so
 * leaveRoom, release and clearControllers must run after an initialize that got through
 * initMeetingSubmodules, or reading them throws UninitializedPropertyAccessException.
 */
class MeetingController(val context: PlatformContext) {
	lateinit var recording: RecordingApi
	lateinit var polls: PollsApi
	lateinit var meta: MetaApi
	lateinit var plugins: Plugins
	lateinit var stage: StageApi
	/**
	 * Holds the LivestreamApi wrapping _livestreamController, assigned near the end of
	 * initMeetingSubmodules.
	 */
	lateinit var connectionState: LivestreamApi
	lateinit var chat: ChatApi
	/**
	 * Built only after the participant, host and waitlist controllers exist; meetingClient and the
	 * room node read it through this field.
	 */
	lateinit var _participants: ParticipantsHolder
	lateinit var sockratesSocketService: SockratesSocketService
	lateinit var featureFlagService: FeatureFlagService
	lateinit var callStatsClient: CallStatsClient
	/**
	 * Set by initialize just before initInternal runs, and cleared by leaveRoom and release.
	 * InitCompleted and the spotlight's ActiveTabChanged events are emitted only while it is
	 * non-null.
	 */
	var meetingSession: MeetingSession? = null
	lateinit var chatController: ChatController
	lateinit var _participantController: ParticipantController
	lateinit var pollsController: PollsController
	lateinit var _metaController: MetaController
	lateinit var _selfController: SelfController
	lateinit var _roomNodeController: RoomNodeController
	lateinit var _hostController: HostController
	lateinit var _apiClient: ApiClient
	internal lateinit var recordingController: RecordingController
	lateinit var _permissionController: PermissionController
	internal lateinit var _livestreamController: LivestreamController
	lateinit var _waitlistController: WaitlistController
	/**
	 * Holds the MediaController built in initMeetingSubmodules and stays null until then; joinRoom
	 * and leaveRoom reach it through safe calls.
	 */
	var socketServiceHolder: MediaController? = null
	// media publish: the SFU client (publishes the self's media, the room node's media manager).
	var _sfuClient: app.media3.RealtimeSfuClient? = null
	var spotlight: SpotlightSession? = null
	lateinit var pluginsController: PluginsController
	lateinit var stageController: StageController

	/**
	 * Shared by the meta, participant and self controllers, the spotlight, the socket service and
	 * the polls API, so work launched by all of them lives in one scope.
	 */
	val scope: CoroutineScope = CoroutineScope(E_2.A("Controller"))

	// Listeners are carried over from the previous controller instance when a controller is recreated
	var chatState: EventEmitter = EventEmitter()
	/**
	 * Each previous… emitter starts empty. Once a controller of that kind is built, it copies that
	 * emitter's listeners and then becomes the emitter itself, so the next build copies from the
	 * live controller.
	 */
	var previousParticipantController: EventEmitter = EventEmitter()
	/** Dart's participant-update listeners (ParticipantListener), kept across initializes. */
	val participantUpdateEmitter = EventEmitter()
	var previousPollsController: EventEmitter = EventEmitter()
	var previousSelfController: EventEmitter = EventEmitter()
	/**
	 * leaveRoom waits for this bus's child jobs to finish, whereas release cancels them and
	 * empties its listeners, pending events and payload.
	 */
	val eventBus: EventBus = EventBus()
	var previousRecordingController: EventEmitter = EventEmitter()
	var previousWaitlistController: EventEmitter = EventEmitter()
	var previousPluginsController: EventEmitter = EventEmitter()
	var previousStageController: EventEmitter = EventEmitter()
	/**
	 * Emptied at the start of initInternal and in clearControllers, then refilled as
	 * initMeetingSubmodules adds each controller. It is also handed to the room node, waitlist,
	 * plugins loader and stage controller.
	 */
	val lifecycleHandler: EventEmitter = EventEmitter()
	/**
	 * Starts as SocketDisconnected and is written by the socket service; joinRoom waits on it for
	 * SocketConnected, and the plugins loader receives it too.
	 */
	val connectionStateFlow = MutableStateFlow<SocketConnectionState>(SocketDisconnected)
	/**
	 * initialize serializes on this lock's mutex and records the owning coroutine's context hash
	 * in ownerHash to catch re-entry.
	 */
	val roomLock = CoroutineLock()
	/**
	 * Becomes true only when initialize confirms a completed init for the requested config;
	 * leaveRoom and release set it back to false.
	 */
	val joinedState = MutableStateFlow(false)
	/**
	 * Receives lambdas rather than values, so the self controller and participants holder are read
	 * when used, not at construction while they are still unassigned.
	 */
	val meetingClient = MeetingClient({ _selfController }, lifecycleHandler, joinedState, { _participants })
	/**
	 * Used by PluginSocketHandler and the SFU client's RTC session manager.
	 */
	val controllerScope: CoroutineScope = CoroutineScope(E_2.e() + Dispatchers.Default)
	/** The socket client's connection actions (connecting, connected, dropped...), replaying the latest. */
	val connectionActions = MutableSharedFlow<Participant>(replay = 1)
	/** The SFU side of the meeting: the media controller built by initMeetingSubmodules. */
	val _sfuUtils: MediaController? get() = socketServiceHolder

	/**
	 * Builds a feature-flag client on the API client's HTTP client and identifies it as "PEER_"
	 * plus sessionId. initInternal passes the peer id as both clientId and sessionId, so peer
	 * "abc" gives key "PEER_abc". isAnonUser comes from toBooleanStrictOrNull, which is null
	 * unless clientId is exactly "true" or "false".
	 */
	internal suspend fun createPeerSession(
		apiClient: ApiClient,
		clientId: String,
		sessionId: String,
		roomType: String
	): FeatureFlagClient {
		val session = FeatureFlagClient(apiClient.httpClient)
		session.identify(
			"PEER_$sessionId",
			mapOf(
				"entity" to "PEER",
				"clientId" to clientId,
				"roomName" to roomType,
				"isAnonUser" to clientId.toBooleanStrictOrNull(),
				"sdkVersion" to "2.0.0",
				"isMobile" to java.lang.Boolean.TRUE,
				"osName" to "Android",
				"osVersionName" to Build.VERSION.RELEASE
			)
		)
		return session
	}

	@OptIn(DelicateCoroutinesApi::class)
	private suspend fun initMeetingSubmodules(
		socketEventMapper: SocketEventMapper,
		preset: MeetingPreset,
		pluginsJob: Job
	) {
		// A random id pairs this method's beginAsync and endAsync trace calls.
		val span = Random.nextInt()
		TraceHelper.beginAsync(span, "initMeetingSubmodules")
		// Picks the first MeetingType whose name equals the preset's viewType exactly. A viewType
		// that differs in any character, case included, or matches no constant, gives GROUP_CALL.
		_metaController.meetingType = MeetingType.values().firstOrNull { it.name == preset.presetInfo.config.viewType } ?: MeetingType.GROUP_CALL
		val mediaConfig = _metaController.config.mediaConfig
		val isAudioEnabled = mediaConfig.audioEnabled
		val isVideoEnabled = mediaConfig.videoEnabled
		// The permission dialog is shown only when audio or video is enabled. With both off it is
		// skipped, and the self's audio and video flags later come out false.
		if (isAudioEnabled || isVideoEnabled) {
			val permissionCtl = _permissionController
			// Suspends until the user has answered the system permission dialog
			suspendCoroutine<Unit> { continuation ->
				val resumeOnGranted = { continuation.resume(Unit) }
				// Both outcomes resume with Unit, so init continues the same way either way; the
				// result shows only in the later isGranted checks.
				val resumeOnDenied = { continuation.resume(Unit) }
				val platformContext = permissionCtl.platformContext
				val requestedPermissions = permissionCtl.requestedPermissions
				// Reset before asking, so the state reflects this request and not an earlier
				// initialize.
				permissionCtl.permissionsGranted = false
				// The list holds camera if video is on, then microphone if audio is on, then
				// Bluetooth on API 31 and above. For example, audio only on API 33 gives
				// [MICROPHONE, BLUETOOTH].
				val permissionTypes = ArrayList<PermissionType>()
				if (isVideoEnabled) {
					permissionTypes.add(PermissionType.CAMERA)
				}
				if (isAudioEnabled) {
					permissionTypes.add(PermissionType.MICROPHONE)
				}
				val permissionsUtils = platformContext.platformPermissionsUtils
				if (Build.VERSION.SDK_INT >= 31) {
					permissionTypes.add(PermissionType.BLUETOOTH)
				}
				// Cleared first so permissions from an earlier initialize are not asked for again.
				requestedPermissions.clear()
				for (type in permissionTypes) {
					requestedPermissions.add(RequestedPermission(type))
				}
				val onPermissionsGranted = {
					permissionCtl.refreshPermissions()
					resumeOnGranted()
				}
				val onPermissionsDenied = {
					permissionCtl.refreshPermissions()
					resumeOnDenied()
				}
				// Only starts the system request on the activity; the outcome is read by
				// awaitPermissionResults below.
				permissionsUtils.activity.requestPermissions(
					requestedPermissions.map { PlatformPermissionsUtils.toAndroidPermission(it) }.toTypedArray(),
					111
				)
				// The wait runs on the main thread in GlobalScope, not in init's scope. The
				// suspended continuation resumes only when one of its two callbacks fires, and
				// until then init stays suspended.
				GlobalScope.launch(Dispatchers.Main) {
					permissionsUtils.awaitPermissionResults(requestedPermissions, onPermissionsGranted, onPermissionsDenied)
				}
			}
		}

		// Used only by the host controller.
		val socketRequester = SocketRequester(sockratesSocketService)
		val permissions = preset.config.permissions
		pollsController = PollsController(permissions.polls, sockratesSocketService)
		// Same pattern as for every feature below: copy the previous listeners into the new
		// controller, then make it the carrier for the next build.
		pollsController.copyListenersFrom(previousPollsController)
		previousPollsController = pollsController

		val roomSocketHandler = RoomSocketHandler(
			sockratesSocketService,
			socketEventMapper,
			NetworkModule.json,
			null,
			null
		)
		// The participant and self controllers are passed as lambdas because they are created
		// later in this method.
		val roomNodeController = RoomNodeController(
			roomSocketHandler,
			sockratesSocketService,
			_metaController.peerId,
			preset.name,
			{ _participantController },
			{ _selfController }
		)
		// Listeners are added in build order: room node, participants, self, chat, waitlist,
		// livestream, polls and stage.
		lifecycleHandler.addListener(roomNodeController)
		// call2 (LeaveRoomContinuation): the platform and the lifecycle listeners a media-room leave uses.
		roomNodeController.platformUtils = context
		roomNodeController.eventTracker = lifecycleHandler
		_roomNodeController = roomNodeController

		val hostController = HostController(
			socketEventMapper,
			permissions.host,
			sockratesSocketService,
			_roomNodeController,
			socketRequester
		)
		_hostController = hostController

		_participantController = ParticipantController(
			preset,
			context.videoUtils,
			hostController,
			_roomNodeController,
			scope,
			eventBus,
			_metaController.meetingType,
			_roomNodeController,
			SynchronizedMap()
		)
		lifecycleHandler.addListener(_participantController)
		// participantUpdateEmitter is a val that is never replaced or cleared here, so these
		// listeners outlive leaveRoom and release, unlike the ones copied from
		// previousParticipantController.
		_participantController.updateListeners = participantUpdateEmitter
		_participantController.copyListenersFrom(previousParticipantController)
		previousParticipantController = _participantController

		val selfController = SelfController(
			_metaController.meetingType,
			context.mediaClient,
			context.mediaClient,
			scope
		)
		// A null preset picture becomes an empty string.
		selfController.selfPeerState = SelfParticipantState(preset.id, preset.customParticipantId, preset.name, preset.picture ?: "", preset.customParticipantId, MeetingPeerFlags(), preset.presetInfo.name, preset, selfController, _metaController.selfMeta, PermissionChecker(context.activity), _participantController, _hostController)
		_selfController = selfController
		lifecycleHandler.addListener(selfController)
		// The spotlight: the tab shown to everyone, asserted by broadcasts and re-sent to peers that join.
		spotlight = SpotlightSession(sockratesSocketService, selfController, scope) { tab -> meetingSession?.let { eventBus.emit(ActiveTabChanged(tab, it)) } }.also { it.subscribe() }
		// The local participant's own socket events: kicked, everyone kicked, its preset updated.
		val selfRouter = EventRouter(1, selfController)
		sockratesSocketService.subscribe(SocketEvent.KICK.id, selfRouter)
		sockratesSocketService.subscribe(SocketEvent.KICK_ALL.id, selfRouter)
		sockratesSocketService.subscribe(PresetEvent.UPDATE_USER_PRESET.code(), selfRouter)
		_selfController.copyListenersFrom(previousSelfController)
		previousSelfController = _selfController
		// Can only be set here, after the self controller exists, because the participant
		// controller is built first.
		_participantController.selfParticipant = _selfController.selfParticipant

		val selfParticipant = _selfController.selfParticipant
		val chatPermissions = permissions.chat
		val chatSocket = sockratesSocketService
		val apiBaseUrl = _apiClient.apiBaseUrl
		val roomUUID = _metaController.roomUUID
		// Chat gets its own scope, which ChatApi shares with the controller.
		val chatScope = CoroutineScope(E_2.A("DorraDorChat"))
		val chatRepository = ChatRepository(roomUUID, ChatApiClient(apiBaseUrl))
		val newChatController = ChatController(
			context.mediaRoom,
			selfParticipant,
			chatPermissions.canSendText,
			chatPermissions.canSendFiles,
			chatSocket,
			chatRepository,
			ChatMessageStore(),
			chatScope
		)
		val chatApi = ChatApi(newChatController, chatScope)
		chatController = newChatController
		chatController.copyListenersFrom(chatState)
		// chatState plays the previous… role for chat: it now points at this controller, so the
		// next build copies from it.
		chatState = chatController
		chat = chatApi
		lifecycleHandler.addListener(chatController)

		val waitlistRequester = RoomSocketRequester(sockratesSocketService, socketEventMapper)
		val waitlistSocketHandler = WaitlistSocketHandler(sockratesSocketService)
		// Assigned after construction because the router wraps the handler itself.
		waitlistSocketHandler.router = EventRouter(2, waitlistSocketHandler)
		// The self's own waiting-room notifications go to the lifecycle listeners: the self controller
		// hands them to Dart's media-state emitters, and a held join joins the room once accepted.
		val waitlistController = WaitlistController(
			waitlistRequester,
			waitlistSocketHandler,
			lifecycleHandler,
			_selfController.selfParticipant,
			CoroutineContextProvider(),
			_participantController,
			_hostController
		)
		_waitlistController = waitlistController
		waitlistController.copyListenersFrom(previousWaitlistController)
		previousWaitlistController = _waitlistController
		// The participant controller sees the waitlist only through its waiting-room view.
		_participantController.waitlistController = _waitlistController.asWaitingRoom()
		lifecycleHandler.addListener(_waitlistController)

		_livestreamController = LivestreamController(_metaController, eventBus, _apiClient, sockratesSocketService)
		lifecycleHandler.addListener(_livestreamController)

		_participants = ParticipantsHolder(_participantController, _hostController, _waitlistController, null, 5)
		// Assigned once the holder exists, since the room node was built before it.
		_roomNodeController.participants = _participants

		val recordingScope = CoroutineContextProvider()
		val newRecordingController = RecordingController(
			_apiClient,
			permissions.host.canRecord,
			sockratesSocketService,
			recordingScope
		)
		// The API and the controller share one context provider.
		recording = RecordingApi(newRecordingController, recordingScope)
		recordingController = newRecordingController
		newRecordingController.copyListenersFrom(previousRecordingController)
		previousRecordingController = recordingController

		polls = PollsApi(pollsController, permissions.polls, scope)
		lifecycleHandler.addListener(polls)
		meta = MetaApi(_metaController)

		// The cast holds because initInternal assigns the result of createPeerSession; any other
		// FeatureFlagService would throw ClassCastException. A missing flag or a null base domain
		// becomes an empty string.
		val pluginsFlag = (featureFlagService as FeatureFlagClient).flags["v1_plugins"]?.value ?: ""
		val baseDomain = _metaController.config.baseDomain ?: ""
		// pluginsJob is the job of initInternal's coroutineScope block, so plugin loading is tied
		// to that init attempt.
		plugins = PluginsLoader(
			baseDomain,
			_metaController.roomUUID,
			_metaController.roomName,
			sockratesSocketService,
			_apiClient,
			_apiClient.apiBaseUrl,
			context,
			lifecycleHandler,
			chatController,
			_participants,
			_selfController.selfParticipant,
			eventBus,
			pluginsJob,
			connectionStateFlow,
			_metaController.organizationId
		).load("socket-service", pluginsFlag)
		pluginsController = plugins.controller
		pluginsController.copyListenersFrom(previousPluginsController)
		previousPluginsController = pluginsController
		PluginSocketHandler(pluginsController.pluginStore, controllerScope, _metaController, _metaController.roomUUID)

		val stageScope = CoroutineContextProvider()
		stageController = StageController(
			stageScope,
			sockratesSocketService,
			_participantController,
			_selfController,
			context.mediaClient,
			lifecycleHandler,
			_metaController.meetingType,
			_roomNodeController
		)
		stageController.copyListenersFrom(previousStageController)
		previousStageController = stageController
		val stageCtl = stageController
		Logger.info("StageController.using socket-service stage", null)
		val stageSocket = stageCtl.socketService
		val stageHandler = stageCtl.socketHandler
		stageSocket.subscribe(SocketEvent.PEER_STAGE_STATUS_UPDATE.id, stageHandler)
		// The GET_STAGE_REQUESTS subscription depends on host permission read once here; a later
		// preset change does not add or remove it in this method.
		if (stageCtl.selfController.selfParticipant.selfPermission.host.canAcceptStageRequests) {
			stageSocket.subscribe(SocketEvent.GET_STAGE_REQUESTS.id, stageHandler)
		}
		stageSocket.subscribe(SocketEvent.GET_STAGE_PEERS.id, stageHandler)
		stageSocket.subscribe(SocketEvent.GRANT_STAGE_REQUEST.id, stageHandler)
		stageSocket.subscribe(SocketEvent.DENY_STAGE_REQUEST.id, stageHandler)
		lifecycleHandler.addListener(stageController)
		stage = StageApi(_metaController.meetingType, stageController, stageScope)

		connectionState = LivestreamApi(_livestreamController)

		// One handler serves both the MediaController and the SFU client, which also uses it as
		// its transport factory.
		val mediaSocketHandler = MediaSocketHandler(sockratesSocketService, socketEventMapper)
		val mediaController = MediaController(
			_participants,
			mediaSocketHandler,
			callStatsClient,
			context,
			_metaController,
			_permissionController,
			_selfController,
			_apiClient,
			_participantController,
			featureFlagService
		)
		socketServiceHolder = mediaController
		_selfController.mediaController = mediaController
		// media publish: the SFU client signals over the same socket handler, which also
		// builds its transports; it publishes the self's media and is the room node's media manager.
		val sfuClient = app.media3.RealtimeSfuClient(
			_participants,
			mediaSocketHandler,
			dyte.rtc.RtcSessionManager(callStatsClient.credentials, Logger, callStatsClient.environment, _metaController.config.authToken, Logger, controllerScope),
			LocalSfuMedia(context.activity, context.mediaClient),
			_metaController,
			app.media.compat.PermissionController(context.activity),
			_selfController,
			_apiClient,
			_participantController,
			featureFlagService
		)
		sfuClient.transportFactory = mediaSocketHandler
		_sfuClient = sfuClient
		_roomNodeController.sfuClient = sfuClient
		_selfController.sfuClient = sfuClient
		val selfVideoState = _selfController.selfParticipant
		// Video starts on only if the config enables it, the self may produce video and the camera
		// is granted. With video enabled and allowed but the camera denied, it starts off. Audio
		// below follows the same rule with the microphone.
		selfVideoState.videoEnabled = _metaController.config.mediaConfig.videoEnabled &&
			_selfController.canProduceVideo() &&
			_permissionController.isGranted(PermissionType.CAMERA)
		val selfAudioState = _selfController.selfParticipant
		selfAudioState.audioEnabled = _metaController.config.mediaConfig.audioEnabled &&
			_selfController.canProduceAudio() &&
			_permissionController.isGranted(PermissionType.MICROPHONE)
		// Local media, devices and the audio manager are set up on the main thread.
		withContext(Dispatchers.Main) {
			_selfController.setUpLocalMedia()
			setupDevices()
			_selfController.audioManager = context.activity.application.getSystemService(android.media.AudioManager::class.java)
		}

		val pollsCtl = pollsController
		Logger.info("DorraDorPolls::using socket-service polls::", null)
		val pollsSocket = pollsCtl.socket
		val pollsHandler = pollsCtl.socketListener
		pollsSocket.subscribe(PollEvent.CREATE_POLL.id, pollsHandler)
		pollsSocket.subscribe(PollEvent.UPDATE_POLL.id, pollsHandler)

		val recordingCtl = recordingController
		Logger.info("DorraDorRecording::using socket-service-recording::", null)
		val recordingSocket = recordingCtl.socketService
		// RECORDING_STARTED, RECORDING_STOPPED and RECORDING_PAUSED go to the state-change,
		// completion and error handlers respectively.
		recordingSocket.addListener(SocketEvent.RECORDING_STARTED.id, recordingCtl.stateChangeHandler)
		recordingSocket.addListener(SocketEvent.RECORDING_STOPPED.id, recordingCtl.completionHandler)
		recordingSocket.addListener(SocketEvent.RECORDING_PAUSED.id, recordingCtl.errorHandler)

		// Livestream events are subscribed, and the URL loader launched, only for LIVESTREAM
		// meetings.
		if (_metaController.meetingType == MeetingType.LIVESTREAM) {
			val livestream = _livestreamController
			val livestreamSocket = livestream.stageService
			val livestreamHandler = livestream.helper
			livestreamSocket.subscribe(SocketEvent.STARTED.id, livestreamHandler)
			livestreamSocket.subscribe(SocketEvent.STOPPED.id, livestreamHandler)
			livestreamSocket.subscribe(SocketEvent.ERRORED.id, livestreamHandler)
			livestreamSocket.subscribe(SocketEvent.ROOM_PEER_COUNT.id, livestreamHandler)
			livestream.scope.launch {
				LoadUrlCoroutine(livestream).run()
			}
		}

		val roomNode = _roomNodeController
		// Room-state observation runs in the room node's own scope.
		roomNode.scope.launch {
			roomNode.observeRoomState()
		}
		roomNode.listeners.addListener(RoomNodeListener())
		val onPeerJoined = roomNode::onPeerJoined
		val onPeerProducerCreated = roomNode::onPeerProducerCreated
		val onPeerProducerToggled = roomNode::onPeerProducerToggled
		val onSelectedPeer = roomNode::onSelectedPeer
		val onSelectedPeerDiff = roomNode::onSelectedPeerDiff
		val onPeerLeft = roomNode::onPeerLeft
		val onPeerProducerClosed = roomNode::onPeerProducerClosed
		val onGlobalPeerPinned = roomNode::onGlobalPeerPinned
		val onBroadcastMessage = roomNode::onBroadcastMessage
		val onMediaRoomTerminated = roomNode::onMediaRoomTerminated
		val nodeSocketHandler = roomNode.socketHandler
		val nodeSocket = nodeSocketHandler.socketService
		val eventMapper = nodeSocketHandler.eventMapper
		// Most ids come from the mapper's idOf; BROADCAST_MESSAGE uses its SocketEvent id
		// directly.
		nodeSocket.subscribe(eventMapper.idOf(RoomBroadcastEvent.PEER_JOINED_BROADCAST), onPeerJoined)
		nodeSocket.subscribe(eventMapper.idOf(RoomBroadcastEvent.PEER_PRODUCER_CREATE_BROADCAST), onPeerProducerCreated)
		nodeSocket.subscribe(eventMapper.idOf(RoomBroadcastEvent.PEER_PRODUCER_TOGGLE_BROADCAST), onPeerProducerToggled)
		nodeSocket.subscribe(eventMapper.idOf(RoomBroadcastEvent.SELECTED_PEER), onSelectedPeer)
		nodeSocket.subscribe(eventMapper.idOf(RoomBroadcastEvent.SELECTED_PEER_DIFF), onSelectedPeerDiff)
		nodeSocket.subscribe(eventMapper.idOf(RoomBroadcastEvent.PEER_LEAVE_BROADCAST), onPeerLeft)
		nodeSocket.subscribe(eventMapper.idOf(RoomBroadcastEvent.PEER_PRODUCER_CLOSE_BROADCAST), onPeerProducerClosed)
		nodeSocket.subscribe(eventMapper.idOf(RoomBroadcastEvent.GLOBAL_PEER_PIN_BROADCAST), onGlobalPeerPinned)
		nodeSocket.subscribe(SocketEvent.BROADCAST_MESSAGE.id, onBroadcastMessage)
		nodeSocket.subscribe(eventMapper.idOf(RoomBroadcastEvent.MEDIA_ROOM_TERMINATION_BROADCAST), onMediaRoomTerminated)
		nodeSocket.subscribe(eventMapper.idOf(RoomBroadcastEvent.HOST_CONTROL_PEER), roomNode::onHostMediaControl)

		withContext(Dispatchers.Main) {
			// Runs on the main thread after every subscription above is in place.
			_roomNodeController.onSubmodulesInitialized()
		}
		// The meta as init has it (the title, no start time): the data listeners hear it before init completes.
		eventBus.emit(MetaUpdated(_metaController.meetingId, preset.meetingTitle, null, _metaController.meetingType.name, preset.presetInfo.ui))
		TraceHelper.endAsync(span, "initMeetingSubmodules")
	}

	/**
	 * Only the two exact domains shown give PRODUCTION; any other value gives STAGING.
	 */
	internal suspend fun createCallStatsClient(baseDomain: String, apiClient: ApiClient, peerId: String): CallStatsClient {
		val environment = if (baseDomain != "vendor.example" && baseDomain != "rtc.vendor.example") {
			StatsEnvironment.STAGING
		} else {
			StatsEnvironment.PRODUCTION
		}
		val statsScope = CoroutineScope(E_2.A("CallStatsScopeScope"))
		// A failure to fetch credentials propagates to initInternal, whose catch reports it as
		// UnexpectedError.
		val credentials = apiClient.fetchCallStatsCredentials(true)
		return CallStatsClient(credentials, {}, environment, peerId, {}, statsScope)
	}

	/**
	 * Every previous… emitter and chatState now point at these same controllers, so clearing them
	 * also empties what the next initialize copies. participantUpdateEmitter is not cleared here.
	 */
	fun clearControllers() {
		lifecycleHandler.clearListeners()
		chatController.clearListeners()
		pollsController.clearListeners()
		stageController.clearListeners()
		_participantController.clearListeners()
		pluginsController.clearListeners()
		pollsController.clearListeners()
		recordingController.clearListeners()
		_waitlistController.clearListeners()
		_selfController.clearListeners()
	}

	suspend fun initialize(
		meetingSession: MeetingSession,
		meetingInfo: MeetingInfo,
		onSuccess: () -> Unit,
		onFailure: (MeetingError) -> Unit
	) {
		val lock = roomLock
		// Re-entering the lock from the coroutine that holds it would never return
		val ownerHash = coroutineContext.hashCode()
		val currentOwner = lock.ownerHash
		if (currentOwner != null && currentOwner == ownerHash) {
			val error = IllegalStateException("Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls.")
			Logger.error(
				"Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls.",
				error
			)
			throw error
		}
		// ownerHash is cleared in the finally block whether the body returns or throws.
		lock.ownerHash = ownerHash
		try {
			lock.mutex.withLock {
				// A second initialize while joined is ignored, and neither onSuccess nor onFailure
				// is called for it. joinedState becomes true only when initInternal completes
				// for this config, so a failed attempt can be retried.
				if (!joinedState.value) {
					this.meetingSession = meetingSession
					// The trimmed token and media flags form the config that is compared after
					// initInternal.
					val config = MeetingConfig(
						meetingInfo.authToken.trim(),
						MediaConfig(meetingInfo.enableAudio, meetingInfo.enableVideo),
						meetingInfo.baseDomain
					)
					initInternal(config, onSuccess, onFailure)
					// This is true only if a meta controller exists, holds this exact config and
					// finished init. A decode failure returns without replacing the meta
					// controller, so an older one with a different config yields false.
					joinedState.value = ::_metaController.isInitialized && _metaController.config == config && _metaController.initState == InitState.InitCompleted
				}
			}
		} finally {
			lock.ownerHash = null
		}
	}

	suspend fun initInternal(config: MeetingConfig, onSuccess: () -> Unit, onFailure: (MeetingError) -> Unit) {
		try {
			try {
				Logger.info("Controller.init", null)
				// Listeners from a previous attempt are dropped before anything is rebuilt.
				lifecycleHandler.clearListeners()
				TraceHelper.begin("initInternal")
				// Emitted before the token is decoded, so listeners see it even when decoding
				// fails.
				eventBus.emit(RoomState.INIT_STARTED)
				val initError: MeetingError?
				when (val decoded = AuthTokenDecoder.decode(config.authToken)) {
					is DecodeSuccess -> {
						val payload = decoded.payload
						// The log context is updated only if one already exists.
						Logger.logContext = Logger.logContext?.copy(
							organizationId = payload.organizationId,
							peerId = payload.peerId
						)
						val metaSpan = Random.nextInt()
						TraceHelper.beginAsync(metaSpan, "metaController.init")
						// Takes the meetingSession that initialize stored just before calling this
						// method.
						_metaController = MetaController(payload, config, eventBus, meetingSession, {}, scope)
						_metaController.initState = InitState.InitStarted
						TraceHelper.endAsync(metaSpan, "metaController.init")
						// coroutineScope waits for all children launched inside it. The block
						// yields null once every step finishes, and any exception leaves it for
						// the outer catch.
						initError = coroutineScope<MeetingError?> {
							_apiClient = ApiClient(payload, config)
							setUpRemoteLogging()
							// Every socket state change is cast to SocketState and emitted on the
							// bus as SocketStateChanged.
							sockratesSocketService = SockratesSocketService(payload, config, connectionStateFlow, scope) { eventBus.emit(SocketStateChanged(it as SocketState)) }
							_permissionController = PermissionController(context)
							featureFlagService = createPeerSession(
								_apiClient,
								payload.peerId,
								payload.peerId,
								_metaController.roomName
							)
							callStatsClient = createCallStatsClient(config.baseDomain ?: "", _apiClient, payload.peerId)
							// The preset is fetched before the submodules are built, and the
							// block's own job is passed as pluginsJob.
							initMeetingSubmodules(SocketEventMapper(), _apiClient.fetchPreset(), this.coroutineContext.job)
							null
						}
					}
					is DecodeFailure -> {
						Logger.warn("Controller.init::authToken decode failed::" + decoded.error, null)
						// A bad token becomes CodedError 1000. initState is not touched and the
						// finally block still runs.
						val error = CodedError(1000, "Invalid auth token")
						eventBus.emit(InitFailed(error))
						MainScope().launch {
							onFailure(error)
						}
						return
					}
				}
				if (initError == null) {
					Logger.info("Controller.init::completed", null)
					_metaController.initState = InitState.InitCompleted
					// InitCompleted is emitted only with a session, but onSuccess runs either way.
					val session = meetingSession
					if (session != null) {
						val selfPermissions = _selfController.selfParticipant.selfPermission
						val pluginList = pluginsController.plugins.values.toList()
						eventBus.emit(InitCompleted(session, selfPermissions, pluginList))
					}
					// Callbacks are posted to the main dispatcher, so they may run after
					// initialize has already set joinedState.
					MainScope().launch {
						onSuccess()
					}
				} else {
					Logger.info("Controller.init::failed", null)
					_metaController.initState = InitState.InitFailed
					eventBus.emit(InitFailed(initError))
					MainScope().launch {
						onFailure(initError)
					}
				}
			} catch (e: Exception) {
				// Any Exception from the steps above becomes InitFailed with an UnexpectedError,
				// and onFailure receives a separate UnexpectedError instance.
				e.printStackTrace()
				_metaController.initState = InitState.InitFailed
				Logger.error("Controller::init::failed", e)
				val error = UnexpectedError(null)
				eventBus.emit(InitFailed(error))
				MainScope().launch {
					onFailure(UnexpectedError(null))
				}
			}
		} finally {
			// Runs on every exit, including the decode-failure return.
			Trace.endSection()
		}
	}

	/**
	 * Waits up to 5000 ms for a SocketConnected state. On timeout it emits RoomJoinFailed and
	 * returns without calling either callback.
	 */
	suspend fun joinRoom(onSuccess: () -> Unit, onFailure: (MeetingError) -> Unit) {
		val span = Random.nextInt()
		TraceHelper.beginAsync(span, "joinRoomInternal")
		Logger.info("Controller.joinRoom", null)
		val connectionSpan = Random.nextInt()
		TraceHelper.beginAsync(connectionSpan, "sockratesSocketServiceConnectionState.first")
		val connected = withTimeoutOrNull(5000L) {
			connectionStateFlow.filterIsInstance<SocketConnected>().first()
		}
		if (connected == null) {
			eventBus.emit(RoomJoinFailed(SocketConnectionError(null)))
			TraceHelper.endAsync(connectionSpan, "sockratesSocketServiceConnectionState.first")
			return
		}
		TraceHelper.endAsync(connectionSpan, "sockratesSocketServiceConnectionState.first")
		var roomJoined = false
		// roomJoined is read right after the call, so it is true only if the success lambda ran
		// before joinRoom returned. Errors pass through as MeetingError, a Throwable is wrapped in
		// UnexpectedError, and anything else becomes UnexpectedError(null).
		_roomNodeController.joinRoom({ roomJoined = true }, { error -> onFailure(error as? MeetingError ?: UnexpectedError(error as? Throwable)) })
		if (roomJoined) {
			socketServiceHolder?.callStats?.joined(_selfController.selfParticipant.userId, _metaController.roomUUID)
			// media publish: the SFU client's transports after JOIN_ROOM, then the self's
			// media that is on, before the join is answered.
			_sfuClient?.let { sfu ->
				withTimeoutOrNull(15_000L) { sfu.createTransports() }
				// call2 join completion: the peers' existing producers are consumed.
				try {
					// Each SFU step is capped at 15 seconds; a timeout yields null and the join
					// carries on. Failures here are only logged.
					withTimeoutOrNull(15_000L) { _roomNodeController.joinRoomContinuation() }
				} catch (e: Exception) {
					Logger.error("Controller.joinRoom::join completion failed", e)
				}
				// Tracks are shared even if join completion timed out or failed.
				_roomNodeController.shareMediaTracks()
			}
			// When there is no SFU client, onSuccess follows the call-stats join directly.
			onSuccess()
		}
		TraceHelper.endAsync(span, "joinRoomInternal")
		Logger.info("Controller.joinRoom completed", null)
	}

	/**
	 * Teardown runs outward: media controller, SFU publishing, room, plugins, socket, then the
	 * socket's subscriptions, so no event handlers remain for the next initialize.
	 */
	suspend fun leaveRoom() {
		Logger.info("Controller.leaveRoom", null)
		eventBus.emit(RoomState.LEAVE_STARTED)
		socketServiceHolder?.left()
		_sfuClient?.stopPublishing()
		_roomNodeController.closeRoom("leaveRoom")
		plugins.disconnect()
		sockratesSocketService.disconnect()

		val socketService = sockratesSocketService
		Logger.info("SockratesSocketService::clear::", null)
		socketService.clearSubscriptions()

		// Listeners are detached before the references are dropped.
		val metaController = _metaController
		metaController.mediaController?.listener = null
		metaController.meetingClient?.listener = null
		metaController.mediaController = null
		metaController.meetingClient = null
		eventBus.emit(RoomState.LEFT)
		// The leave answers once the bus has told its listeners and emptied its lists, so the next
		// initialize's listeners are not dropped with them.
		eventBus.scope.coroutineContext.job.children.forEach { it.join() }

		val participantController = _participantController
		// Participants are emptied before listeners are cleared, while the controller is still in
		// place.
		participantController.participants.clear()
		clearControllers()
		withContext(Dispatchers.Main) {
			_selfController.stopLocalMedia()
			context.mediaUtils().audioSwitch.stop()
		}
		// With joinedState false, the next initialize builds again.
		meetingSession = null
		joinedState.value = false
		Logger.info("Controller.leaveRoom completed", null)
	}

	/**
	 * Unlike leaveRoom, this emits no room-state events, does not clear socket subscriptions or
	 * participants, releases the media client, and runs its optional callbacks directly instead of
	 * posting them to the main dispatcher.
	 */
	suspend fun release(onSuccess: (() -> Unit)?, onFailure: ((MeetingError) -> Unit)?) {
		try {
			_roomNodeController.closeRoom("release")
			_sfuClient?.stopPublishing()
			context.mediaClient.release()
			plugins.disconnect()
			sockratesSocketService.disconnect()
			val bus = eventBus
			// Unlike leaveRoom, release discards the event bus's listeners and cancels its queued
			// events; its scope stays for the next initialize.
			bus.scope.coroutineContext.cancelChildren()
			bus.listeners.clear()
			bus.pendingEvents.clear()
			bus.payload.clear()
			// Clears listeners after the bus has been emptied, as in leaveRoom.
			clearControllers()
			meetingSession = null
			joinedState.value = false
			withContext(Dispatchers.Main) {
				_selfController.releaseLocalMedia()
				context.mediaUtils().audioSwitch.stop()
			}
			onSuccess?.invoke()
		} catch (e: Exception) {
			Logger.error("Controller::release::failed", e)
			// Any Exception during release is reported as UnexpectedError(null) when a failure
			// callback was given.
			onFailure?.invoke(UnexpectedError(null))
		}
	}
}
