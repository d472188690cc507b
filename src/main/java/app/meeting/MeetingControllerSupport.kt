package app.meeting

import app.permissions.ParticipantInfo
import app.permissions.PresetInfo
import app.self.SelfController
import app.waitingroom.WaitlistController
import callstats.CallStatsCredentials
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import network.MeetingApiClient
import preset.MeetingPreset
import socket.SocketListener
import socket.SocketService

// What MeetingController reads of the API client, the socket, the preset and the controllers
// under the names it reads them by.

/** The base URL of the meeting API this client talks to. */
val MeetingApiClient.apiBaseUrl: String get() = baseUrl

/** The local participant and its preset, from GET /v2/internals/participant-details; throws when that fails. */
suspend fun MeetingApiClient.fetchPreset(): MeetingPreset =
    when (val result = getParticipantDetails()) {
        is MeetingApiClient.Result.Success -> MeetingPreset(result.user.data ?: error("participant details without data"))
        is MeetingApiClient.Result.ServerError -> throw IllegalStateException("participant details: ${result.code} ${result.message}")
        is MeetingApiClient.Result.NetworkFailure -> throw result.exception
        is MeetingApiClient.Result.DecodeFailure -> throw IllegalStateException("participant details: ${result.message}")
    }

/** The call-stats access token of this peer, from GET /v2/callstats/credentials. */
suspend fun MeetingApiClient.fetchCallStatsCredentials(refresh: Boolean): CallStatsCredentials {
    val reply = httpClient.get("$baseUrl/v2/callstats/credentials?refresh=$refresh").body<JsonObject>()
    return CallStatsCredentials(reply["data"]!!.jsonObject["accessToken"]!!.jsonPrimitive.content)
}

/** The preset as the controllers read it. */
val ParticipantInfo.config: PresetInfo get() = presetInfo

/** The waiting room as the participant controller's snapshot reads it. */
fun WaitlistController.asWaitingRoom(): Y3.h_2 = object : Y3.h_2 {
    override val l0: List<*> get() = waitingRoom.toList()
}

private val subscriptions = java.util.WeakHashMap<SocketService, MutableList<Pair<Int, SocketListener>>>()

/** Subscribes a listener to one socket event; clearSubscriptions drops it again. */
fun SocketService.subscribe(eventId: Int, listener: SocketListener) {
    synchronized(subscriptions) { subscriptions.getOrPut(this) { ArrayList() }.add(eventId to listener) }
    addListener(eventId, listener)
}

/** Drops every listener subscribed through subscribe. */
fun SocketService.clearSubscriptions() {
    val subscribed = synchronized(subscriptions) { subscriptions.remove(this) } ?: return
    subscribed.forEach { (eventId, listener) -> removeListener(eventId, listener) }
}

/** Stops the local camera and microphone on leave. */
fun SelfController.stopLocalMedia() {
    mediaManager.currentVideoDevice = null
    mediaManager.dispose()
}

/** Releases the local media on release. */
fun SelfController.releaseLocalMedia() = mediaManager.dispose()

/** The preset lets the local participant send video (and the meeting has video at all). */
fun SelfController.canProduceVideo(): Boolean = canUseVideo() && selfParticipant.selfPermission.media.isVideoAllowed

fun SelfController.canProduceAudio(): Boolean = selfParticipant.selfPermission.media.isAudioAllowed

/**
 * Picks the first camera found as the one in use when the local video starts on; the local
 * participant's video track is the camera's.
 */
fun SelfController.setUpLocalMedia() {
    (mediaManager as? LocalMediaClient)?.let { selfParticipant.videoTrack = it.localVideoTrack }
    if (selfParticipant.videoEnabled && mediaManager.currentVideoDevice == null) {
        mediaManager.currentVideoDevice = mediaManager.pendingTracks.firstOrNull()
    }
}

/**
 * What the remote logs are tagged with: the log metadata, starting from this device's when none
 * is set yet.
 */
var app.log.BatchLogger.logContext: app.log.LogMetadata?
    get() = metadata ?: app.log.LogMetadata(
        null, null, null, null, "2.0.0", true,
        "${android.os.Build.MODEL} | ${android.os.Build.MANUFACTURER} | ${android.os.Build.VERSION.SDK_INT}",
        "${android.os.Build.MANUFACTURER} | ${android.os.Build.MODEL}",
        "android", "android-core", null, android.os.Build.VERSION.SDK_INT.toString(), null, null,
    )
    set(value) { metadata = value }

/** The supervisor job a controller scope is built on. */
fun app.context.E_2.e(): kotlin.coroutines.CoroutineContext = kotlinx.coroutines.SupervisorJob()
