/*
 * Tracks a livestream's lifecycle state, playback URL and viewer count, and announces changes made
 * through setState as LivestreamStateChanged events on the media hub. start and stop first publish
 * a transitional state, then call the meeting API and roll back if the call fails. Joining a
 * livestream room requests stage data over the socket. The stage-exit event instead reads the
 * active stream info to pick up the playback URL.
 */
package livestream

import app.bridge.logMessage
import app.log.BatchLogger
import app.media.MediaHub
import app.poll.EventRouter
import meeting.events.LivestreamStateChanged
import meeting.events.MeetingEventListener
import app.meeting.MeetingType
import meta.MetaController
import network.MeetingApiClient
import socket.SocketEvent
import socket.SocketService
import app.websocket.WebSocketJoinRoomModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

internal class LivestreamController(
    private val metaController: MetaController,
    internal val eventController: MediaHub,
    internal val apiClient: MeetingApiClient,
    internal val stageService: SocketService
) : MeetingEventListener {


    /**
     * Coroutines launched here all run on one dedicated thread, so their code never runs in
     * parallel, though they can interleave at suspension points.
     */
    val scope = CoroutineScope(newSingleThreadContext("LivestreamController"))

    internal val helper = EventRouter(3, this)
    internal var playbackUrl: String? = null
    /**
     * The setter is exposed to Java as assignState; plain assignments bypass setState, so they
     * neither lock nor dispatch an event.
     */
    @set:JvmName("assignState") internal var state = LivestreamState.IDLE
    internal var viewerCount: Int = 0



    /**
     * Asks the stage socket for the current stage peers and then for pending stage requests; both
     * messages carry an empty payload.
     */
    private suspend fun refreshStage() {
        stageService.send(SocketEvent.GET_STAGE_PEERS.code(), ByteArray(0), null)
        stageService.send(SocketEvent.GET_STAGE_REQUESTS.code(), ByteArray(0), null)
    }

    fun snapshot() = RtkLivestreamData(
            playbackUrl = playbackUrl,
            meetingId = metaController.meetingId,
            state = state,
            viewerCount = viewerCount
    )

    suspend fun start() {
        BatchLogger.infoWithContext("DorraDorLivestream::start::", null)
        // STARTING is published before the network call so listeners see the transition at once. A
        // failure rolls back to the state before it.
        val previous = state
        setState(LivestreamState.STARTING)
        try {
            apiClient.startLivestream()
        } catch (e: Exception) {
            setState(previous)
            BatchLogger.errorWithException("LivestreamController::start::failed", e)
        }
    }

    suspend fun stop() {
        BatchLogger.infoWithContext("DorraDorLivestream::stop::", null)
        // Unlike start, a failure here always restores STREAMING rather than whatever state came
        // before STOPPING.
        setState(LivestreamState.STOPPING)
        try {
            apiClient.stopLivestream()
        } catch (e: Exception) {
            setState(LivestreamState.STREAMING)
            BatchLogger.errorWithException("LivestreamController::stop::failed", e)
        }
    }

    override fun onRoomJoined(event: WebSocketJoinRoomModel) {
        // Only livestream meetings ask for stage data; any other meeting type ignores the join.
        if (metaController.meetingType() != MeetingType.LIVESTREAM) return
        scope.launch {
            refreshStage()
        }
    }

    // The lifecycle notification of a livestream's stage exit (ClientConfigLambda(4)); a webinar's
    // stage join sends the same one, which other meeting types skip.
    override fun onEvent() {
        if (metaController.meetingType() == MeetingType.LIVESTREAM) leaveMediaRoom()
    }

    @Synchronized internal fun setState(newState: LivestreamState) {
        val prev = state
        // Setting the current state again is a no-op, so listeners hear only real transitions;
        // snapshot runs after the assignment and therefore already carries newState.
        if (prev == newState) return
        state = newState
        eventController.dispatch(LivestreamStateChanged(prev, newState, snapshot()))
    }

    fun leaveMediaRoom() {
        scope.launch {
            BatchLogger.infoWithContext("LivestreamController.handleLeaveMediaRoom", null)
            withContext(scope.coroutineContext) {
                try {
                    val streamInfo = apiClient.getActiveLivestreamInfo()

                    // The playback URL is stored whatever the status; only status "LIVE" moves to
                    // STREAMING, any other leaves the state as it was, and exceptions are only
                    // logged.
                    playbackUrl = streamInfo.playbackUrl
                    if (streamInfo.status == "LIVE") {
                        setState(LivestreamState.STREAMING)
                    }
                } catch (e: Exception) {
                    BatchLogger.errorWithException("LivestreamController.handleLeaveMediaRoom", e)
                }
            }
        }
    }

    fun log(tag: String, message: String) {
        logMessage(tag, message)
    }
}
