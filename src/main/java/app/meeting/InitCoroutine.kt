/*
 * Runs meeting start-up as one suspending sequence on a MeetingController. It checks the base
 * domain, builds the API client and host helpers, and sets up remote logging. It then fetches
 * participant details, feature flags, call stats and plugins concurrently. The participant details
 * become a PresetInfo and ParticipantInfo stored on the meta controller, which later steps read
 * back. Only after that is the socket service built, connected and wired to broadcast, SFU and
 * socket-state callbacks, ending with the initialised event and the ready hook. Handled failures
 * come back as error objects; a null return means the whole sequence ran.
 */
package app.meeting

import android.app.Activity
import android.os.BatteryManager
import android.os.Build
import app.broadcast.BroadcastHandler
import app.callstats.CallStats
import app.common.ActivityObserver
import app.components.ComponentHolder
import app.errors.InvalidBaseUrlError
import app.errors.MeetingInitError
import app.errors.UnauthorizedError
import app.events.MeetingInitializedEvent
import app.featureflag.FeatureFlagService
import app.log.LogMetadata
import app.log.BatchLogger as LogSession
import app.media.compat.PermissionController
import app.meta.MeetingConfig
import app.network.ApiFailure
import app.network.ApiSuccess
import app.network.HttpFailure
import network.MeetingApiClient
import app.network.NetworkChangeObserver
import app.network.models.WaitingRoomType
import app.permissions.GridInfo
import app.permissions.HostPermissions
import app.permissions.MediaPermissions
import app.permissions.MiscellaneousPermissions
import app.permissions.ParticipantInfo
import app.permissions.ParticipantPermissions
import app.permissions.PluginPermissions
import app.permissions.PollPermissions
import app.permissions.PresetInfo
import app.permissions.PrivateChatPermissions
import app.permissions.PublicChatPermissions
import app.permissions.RecorderType
import app.permissions.RtkDesignToken
import app.permissions.SelfPermissions
import app.permissions.VideoPermissions
import app.platform.CrashReportingHandler
import app.platform.HostEventHandler
import app.platform.PlatformUtils
import app.registry.ListenerRegistry
import app.call2.PermissionStatus
import app.self.SelfController
import app.socket.BroadcastEvent
import app.socket.SocketEventType
import app.socket.SocketEvents
import socket.SocketService
import app.socket.state.SocketStateListener
import app.tracing.Tracer
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random
import dorrador.org.webrtc.NetworkMonitor

/**
 * Initialises the meeting inside [initScope]: API client, logging, participant details,
 * preset, socket connection and broadcast handling. Returns an init error, or null on success.
 */
internal suspend fun MeetingController.initCoroutine(
    initScope: CoroutineScope,
    config: MeetingConfig
): Any? {
    val socketState = socketConnectionStateProvider
    val host = this.host

    var baseDomain = config.baseDomain

    // A domain ending in "v1" or "v2" is swapped for a fixed domain, so the blank check below can
    // only catch a blank value that did not match here.
    if (baseDomain.endsWith("v2") || baseDomain.endsWith("v1")) {
        baseDomain = "realtime.example"
    }

    if (baseDomain.isBlank()) {
        LogSession.warn("Controller.init::invalid base domain::$baseDomain", null)
        // Returning early means no client, logger or socket has been created yet.
        return InvalidBaseUrlError(1002, "Invalid base url")
    }

    val meta = _metaController
    val apiClient = MeetingApiClient(
        baseDomain,
        meta.config.authToken,
        meta.peerId,
        meta.meetingId
    )
    // Later steps read the client back through _apiClient, so it must be stored before logging is
    // configured.
    _apiClient = apiClient

    host.handler = HostEventHandler(host) { onHostEvent() }
    host.registry = ListenerRegistry(0).apply {
        owner = host
        enabled = true
        listeners = HashMap()
        pendingListeners = HashMap()
    }
    // The cast throws ClassCastException if the host's owner is not an Activity.
    val activity = host.owner as Activity
    host.helper = PlatformUtils(activity, 0)
    host.listener = ActivityObserver(activity)
    host.platform()

    val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    // The previous default handler is handed to the new one, so it stays reachable after the
    // replacement.
    Thread.setDefaultUncaughtExceptionHandler(CrashReportingHandler(defaultHandler))

    // set up remote logging
    val logApiClient = _apiClient
    val logMeta = _metaController
    val platform = host.platform()
    LogSession.apiClient = logApiClient
    val model = Build.MODEL
    val manufacturer = Build.MANUFACTURER
    val sdkInt = Build.VERSION.SDK_INT
    val deviceInfo = "$model | $manufacturer | $sdkInt"
    val deviceName = "$manufacturer | $model"
    // requireNotNull throws IllegalArgumentException if the context has no BatteryManager service,
    // which aborts init.
    val batteryManager = requireNotNull(platform.context.getSystemService(BatteryManager::class.java))
    // This is the battery charge captured once at start-up and sent as a string in every log's
    // metadata; it is not refreshed later.
    val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).toString()
    LogSession.metadata = LogMetadata(
        logMeta.peerId,
        logMeta.userId,
        logMeta.meetingId,
        logMeta.organizationId,
        "2.0.0",
        true,
        deviceInfo,
        deviceName,
        "android",
        "android-core",
        batteryLevel,
        sdkInt.toString(),
        null,
        null
    )
    // The flush loop is fire-and-forget on the logger's own scope, so it outlives this init call.
    LogSession.scope.launch { LogSession.flushLoop() }

    // These two requests start at once and are awaited later, so they overlap with the
    // feature-flag and call-stats setup below.
    val participantInfoDeferred = initScope.async { apiClient.fetchParticipantInfo() }
    val pluginsDeferred = initScope.async { apiClient.fetchPlugins() }
    // awaitAll returns results in list order, so index 0 is the feature flags and index 1 is the
    // call stats client; reordering the list breaks the casts. If either call throws, awaitAll
    // rethrows and init fails with that exception.
    val results = awaitAll(
        initScope.async { initFeatureFlags(apiClient) },
        initScope.async(Dispatchers.IO) { initCallStats(baseDomain) }
    )
    _featureFlagService = results[0] as FeatureFlagService
    _callStatsClient = results[1] as CallStats
    permissionController = PermissionController(host)

    // A 401 HTTP failure maps to UnauthorizedError 1004, and any other HTTP failure maps to 1001
    // with the server message. For example, a 403 gives MeetingInitError(1001, message), and a
    // non-HTTP failure gives the generic 1001 text.
    val response = when (val result = participantInfoDeferred.await()) {
        is ApiSuccess -> result.data
        is ApiFailure -> {
            LogSession.warn("Controller.init::Failed to get ParticipantInfo::" + result.message, null)
            if (result is HttpFailure) {
                if (result.statusCode == HttpStatusCode.Unauthorized.value) {
                    return UnauthorizedError(1004, "Unauthorised participant. Please check the auth-token.")
                }
                return MeetingInitError(1001, result.message)
            }
            return MeetingInitError(1001, "Failed to initialize meeting")
        }
    }

    // A request can succeed at HTTP level yet report success = false; the body's error message is
    // used when present.
    if (!response.success) {
        val errorMessage = response.error?.message
            ?: "SDK initialization failed: /participant-details API request failed"
        return MeetingInitError(1001, errorMessage)
    }
    // If success is true but data is null, this throws NullPointerException.
    val data = response.data!!

    // build the preset from the participant details
    val preset = data.preset
    val presetConfig = preset.config
    val permissions = preset.permissions
    val stageEnabled = permissions.stageEnabled
    val media = permissions.media
    // stageEnabled is compared with true, so null counts as false; the view type alone can still
    // mark the meeting as a webinar.
    val isWebinar = stageEnabled == true ||
        presetConfig.viewType == "WEBINAR" ||
        presetConfig.viewType == "LIVESTREAM"
    val stageAccess = permissions.stageAccess
    // An explicit stageAccess that names a PermissionStatus wins. A blank or unknown value,
    // including a different letter case, since valueOf matches exact names, leaves null and
    // triggers the derivation below.
    var stageStatus: PermissionStatus? = if (!stageAccess.isNullOrBlank()) {
        try {
            PermissionStatus.valueOf(stageAccess)
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
    // The stage status becomes the strongest of the three media permissions. If any is ALLOWED it
    // is ALLOWED, otherwise CAN_REQUEST if any can request, otherwise NOT_ALLOWED. For example,
    // video NOT_ALLOWED, audio CAN_REQUEST and screenshare unparseable (treated as NOT_ALLOWED)
    // gives CAN_REQUEST.
    if (stageStatus == null) {
        // derive the stage status from the media permissions
        val videoStatus = try {
            PermissionStatus.valueOf(media.video.permission)
        } catch (e: Exception) {
            PermissionStatus.NOT_ALLOWED
        }
        val audioStatus = try {
            PermissionStatus.valueOf(media.audio.permission)
        } catch (e: Exception) {
            PermissionStatus.NOT_ALLOWED
        }
        val screenshareStatus = try {
            PermissionStatus.valueOf(media.screenshare.permission)
        } catch (e: Exception) {
            PermissionStatus.NOT_ALLOWED
        }
        stageStatus = PermissionStatus.ALLOWED
        if (videoStatus != stageStatus && audioStatus != stageStatus && screenshareStatus != stageStatus) {
            stageStatus = PermissionStatus.CAN_REQUEST
            if (videoStatus != stageStatus && audioStatus != stageStatus && screenshareStatus != stageStatus) {
                stageStatus = PermissionStatus.NOT_ALLOWED
            }
        }
    }
    // An unknown recorder type falls back to NONE instead of failing init.
    val recorderType = try {
        RecorderType.valueOf(permissions.recorderType)
    } catch (e: Exception) {
        RecorderType.NONE
    }
    val hostPermissions = HostPermissions(
        permissions.acceptWaitingRequests,
        permissions.canChangeParticipantPermissions,
        permissions.canSpotlight ?: false,
        recorderType,
        permissions.hiddenParticipant ?: false,
        isWebinar,
        stageStatus
    )
    val participantPermissions = ParticipantPermissions(
        permissions.kickParticipant,
        permissions.pinParticipant,
        permissions.disableAudio,
        permissions.disableVideo,
        permissions.disableScreenshare,
        permissions.acceptPresentRequests,
        permissions.canLivestream
    )
    val plugins = permissions.plugins
    val pluginPermissions = PluginPermissions(canClose = plugins.canClose, canLaunch = plugins.canStart, config = plugins.config)
    val polls = permissions.polls
    val pollPermissions = PollPermissions(polls.canCreate, polls.canVote, polls.canViewResults)
    // Media permissions are parsed again with the same NOT_ALLOWED fallback used for the stage
    // derivation, so both always agree.
    val videoPermissions = VideoPermissions(
        runCatching { PermissionStatus.valueOf(media.video.permission) }.getOrDefault(PermissionStatus.NOT_ALLOWED)
    )
    val mediaPermissions = MediaPermissions(
        videoPermissions,
        runCatching { PermissionStatus.valueOf(media.audio.permission) }.getOrDefault(PermissionStatus.NOT_ALLOWED),
        runCatching { PermissionStatus.valueOf(media.screenshare.permission) }.getOrDefault(PermissionStatus.NOT_ALLOWED)
    )
    val chat = permissions.chat
    val publicChat = chat.publicChat
    val publicChatPermissions = PublicChatPermissions(publicChat.canSend, publicChat.text, publicChat.files)
    val privateChatPermissions = PrivateChatPermissions(chat.privateChat)
    val miscellaneousPermissions = MiscellaneousPermissions(permissions.connectedMeetings)
    val selfPermissions = SelfPermissions(
        hostPermissions,
        participantPermissions,
        pluginPermissions,
        pollPermissions,
        mediaPermissions,
        publicChatPermissions,
        privateChatPermissions,
        miscellaneousPermissions,
        preset.config
    )
    val presetName = preset.name
    // Unlike the other enum parses, this one has no fallback: an unrecognised waiting room type
    // throws IllegalArgumentException out of this function instead of returning an error object.
    val waitingRoomType = WaitingRoomType.valueOf(permissions.waitingRoomType)
    val gridInfo = GridInfo(presetConfig.grid.maxParticipants)
    val designTokens = preset.ui.designTokens
    val rtkDesignToken = RtkDesignToken(designTokens.borderRadius, designTokens.borderWidth, designTokens.colors)
    val presetInfo = PresetInfo(preset.config, presetName, waitingRoomType, gridInfo, selfPermissions, rtkDesignToken)
    val participant = data.participant
    // A missing participant name becomes an empty string; the other fields are passed through
    // unchanged.
    val participantInfo = ParticipantInfo(
        id = participant.id,
        name = participant.name ?: "",
        picture = participant.picture,
        customParticipantId = participant.customParticipantId,
        organizationId = participant.organizationId,
        presetInfo = presetInfo
    )
    LogSession.info("Controller.init::preset::$presetInfo")

    // The title and design token stored here are read back from the meta controller when the
    // initialised event is emitted, so these writes must come first.
    _metaController.designToken = rtkDesignToken
    _metaController.participantInfo = participantInfo
    _metaController.config.meetingTitle = data.meeting.title

    // The socket host is built from the edge domain in the response, e.g. edge domain "d" gives
    // "socket-edge.d".
    val socketHost = "socket-edge.${data.edge.domain}"
    val socketMeta = _metaController
    val socketPeerId = socketMeta.peerId
    val socketMeetingId = socketMeta.meetingId
    _socketService = SocketService(socketHost, socketPeerId, socketMeetingId, _metaController.config.authToken)

    // The connection flag is reset before the state listeners are attached, so they start from a
    // disconnected state.
    socketState.connected = false
    val socketServiceProvider = socketState.socketServiceProvider
    socketServiceProvider().addListener(SocketStateListener(0, socketState))
    socketServiceProvider().addListener(SocketStateListener(1, socketState))
    val networkMonitor = NetworkMonitor.getInstance()
    try {
        // A failure to register the network observer is only logged; init carries on without
        // network-change notifications.
        networkMonitor.addObserver(NetworkChangeObserver { socketState.onNetworkChanged() })
    } catch (e: Exception) {
        LogSession.error("Failed to set up connection change listener", e)
    }
    socketService.addListener(SocketStateListener(2, this))

    try {
        // The random cookie pairs beginSection with endSection for this trace.
        val traceCookie = Random.nextInt()
        Tracer.beginSection(traceCookie, "sockratesSocketService.connect")
        val service = socketService
        LogSession.info("SockratesSocketService::connect::")
        // The connection is opened on the service's own dispatcher, and init suspends until
        // openConnection returns.
        withContext(service.dispatcher) { service.openConnection() }
        Tracer.endSection(traceCookie, "sockratesSocketService.connect")
    } catch (e: Exception) {
        LogSession.error("Controller.init::socket connection failed", e)
        // Any exception while connecting is reported as a 1001 init error.
        return MeetingInitError(1001, "Socket connection failed")
    }

    // completeInit gets the plugin request still as a Deferred, so that request may still be in
    // flight at this point.
    completeInit(SocketEvents, participantInfo, pluginsDeferred)

    // wire up broadcast message handling
    val broadcastMeta = metaController
    val selfController = _selfController
    val meetingScope = scope
    val broadcastSocketService = socketService
    val roomNodeController = _roomNodeController
    // The holder's generic slots carry the broadcast setup: self controller, scope, state, event
    // codes, socket and room node controller. The casts below read back exactly these values.
    val broadcast = ComponentHolder()
    broadcast.owner = selfController
    broadcast.scope = meetingScope
    broadcast.state = MutableStateFlow(null)
    broadcast.helper = SocketEvents
    broadcast.handler = broadcastSocketService
    broadcast.registry = roomNodeController
    broadcast.listener = BroadcastHandler(meetingScope, broadcast, 0)
    broadcastMeta.broadcastHolder = broadcast
    val peerJoinEnabled =
        (broadcast.owner as SelfController).selfParticipantState.meetingSettings.broadcast.peerJoinEnabled
    val messageSocket = broadcast.handler as SocketService
    val broadcastMessageCode = SocketEventType.BROADCAST_MESSAGE.code
    val messageHandler = broadcast.listener as BroadcastHandler
    // The same BroadcastHandler receives both broadcast-message and broadcast-to-peers events.
    messageSocket.subscribe(broadcastMessageCode, messageHandler)
    messageSocket.subscribe(SocketEventType.BROADCAST_TO_PEERS.code, messageHandler)
    if (peerJoinEnabled) {
        val socketEvents = broadcast.helper as SocketEvents
        messageSocket.subscribe(socketEvents.codeOf(BroadcastEvent.PEER_JOINED_BROADCAST), messageHandler)
    }
    (broadcast.state as MutableStateFlow<*>)
        .onEach { broadcastMeta.onBroadcastState(it) }
        .launchIn(broadcastMeta.scope)

    val sfuUtils = _sfuUtils
    val sfuMeta = metaController
    sfuMeta.sfuUtils = sfuUtils
    sfuMeta.socketConnectionStateProvider = socketState
    // Both callbacks route SFU and socket connection changes to the meta controller, which now
    // also holds the same socketState.
    sfuUtils.onConnectionStateChanged = { sfuMeta.onSfuConnectionStateChanged(it) }
    socketState.onStateChanged = { sfuMeta.onSocketStateChanged(it) }

    val eventMeta = _metaController
    val meetingId = eventMeta.meetingId
    val meetingConfig = eventMeta.config
    // Missing title or room name are sent as empty strings in the event.
    val meetingTitle = meetingConfig.meetingTitle ?: ""
    val roomName = meetingConfig.roomName ?: ""
    val meetingType = eventMeta.meetingType().name
    val designToken = _metaController.designToken
    eventBridge.emit(MeetingInitializedEvent(meetingId, meetingTitle, roomName, meetingType, designToken))

    // The ready hook is registered only after the initialised event has been emitted.
    lifecycleController.setOnReady { onMeetingReady() }

    return null
}
