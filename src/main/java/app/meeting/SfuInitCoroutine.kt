/*
 * Sets up the SFU client's event pipeline, authenticates call stats and starts sending them, then
 * creates the local camera and microphone tracks the permissions and meeting defaults allow.
 * Without an SFU client it does nothing.
 */
package app.meeting

import app.log.BatchLogger as ResultUtils
import app.buffer.EventBuffer
import app.callstats.auth.StatsSession
import app.common.SfuEventPipeline
import app.log.BatchLogger as LogSession
import app.call2.PermissionType
import app.meeting.MeetingType
import app.sfu.SfuEventSource
import sink.AuthInfo as PeerIdentity
import app.stats.StatsEndpoint
import kotlinx.coroutines.launch

/**
 * Prepares the SFU client: event pipeline, call stats authentication and the initial
 * camera and microphone tracks allowed by the permissions and meeting defaults.
 */
internal suspend fun MeetingController.sfuInitCoroutine() {
    val client = _sfuClient ?: return
    val permissions = client.permissions
    val selfController = client.selfController
    val eventBuffer = EventBuffer(25)
    val host = client.host
    host.mediaFactory()
    host.platform()
    // The event source adds each event to the same buffer the pipeline is given, so both share one
    // queue.
    client.eventPipeline = SfuEventPipeline(
        SfuEventSource { eventBuffer.add(it) },
        client.signaling,
        eventBuffer
    )

    val callStats = client.callStats
    val meta = client.metaController
    val peer = PeerIdentity(meta.peerId)

    // A failure while attaching the stats identity and session is only logged, and stats sending
    // still starts below.
    try {
        val statsClient = callStats.statsClient
        val authToken = callStats.authToken
        statsClient.tertiary = peer
        statsClient.secondary = StatsSession(StatsEndpoint(client.apiClient), authToken)
    } catch (e: Exception) {
        ResultUtils.errorWithException("Exception while authenticating", e)
    }

    callStats.statsJob = callStats.scope.launch { callStats.sendStats() }

    val defaults = meta.config.defaults

    // A video track needs all four: camera permission, canUseVideo, video enabled by default, and
    // a meeting that is not an audio room. It is stored on both the client and the self state.
    if (permissions.has(PermissionType.CAMERA) && selfController.canUseVideo() &&
        defaults.videoEnabled &&
        meta.meetingType() != MeetingType.AUDIO_ROOM
    ) {
        LogSession.debug("DorraDorSfuClient: init: creating video track", null)
        val videoTrack = host.mediaFactory().createVideoTrack()
        client.videoTrack = videoTrack
        val selfState = selfController.selfParticipantState
        selfState.videoTrack = videoTrack
        selfState.videoEnabled = true
    } else {
        LogSession.debug("DorraDorSfuClient: init with no camera", null)
    }

    // Audio has no meeting-type check, and its track is stored only on the client; the self state
    // just gets audioEnabled.
    if (permissions.has(PermissionType.MICROPHONE) && selfController.canUseAudio() &&
        defaults.audioEnabled
    ) {
        LogSession.debug("DorraDorSfuClient: init: creating audio track", null)
        client.audioTrack = host.mediaFactory().createAudioTrack()
        selfController.selfParticipantState.audioEnabled = true
    } else {
        LogSession.debug("DorraDorSfuClient: init with no microphone", null)
    }
}
