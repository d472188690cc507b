package app.meeting

import app.coroutines.TaskRunner
import app.functions.OneArgFunction
import app.poll.status
import app.stage.ResultCallback
import app.waitlist.WaitListStatus
import app.websocket.WebSocketJoinRoomModel
import meeting.events.MeetingEventKind
import meeting.events.MeetingEventListener
import meeting.events.MeetingRoomJoined
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Joins the room once the socket is connected; the meeting's listeners hear the join start and,
 * on success, the room joined (the controllers' onRoomJoined, then onMeetingRoomJoinCompleted). On success the room is marked
 * "joined" and [callbacks] and [callback] are told (null); on failure both get the error. When the
 * socket does not connect in time the controller reports only a RoomJoinFailed event, and neither
 * is told.
 */
class JoinTask(
    private val client: MeetingClient,
    private val callbacks: MeetingCallbacks,
    private val callback: ResultCallback,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val events = client.controller.eventBus
        events.dispatch(MeetingEventKind.MEETING_ROOM_JOIN_STARTED)
        client.controller.joinRoom(
            {
                client.components.room.state.value = "joined"
                val self = client.self().selfParticipant
                client.controller.lifecycleHandler.dispatchAction { (it as? MeetingEventListener)?.onRoomJoined(WebSocketJoinRoomModel()) }
                events.dispatch(MeetingRoomJoined(self, client, self.selfPermission))
                callbacks.onSuccess()
                callback(null)
            },
            { error: Any? ->
                callbacks.onFailure(error)
                callback(error)
            },
        )
        // A self held in the waiting room asked to join but is not in the room: the call is answered,
        // and once the host accepts it (notification 10) it joins as this join does, answered no more.
        if (client.self().selfParticipant.status == WaitListStatus.WAITING) {
            callback(null)
            client.controller.lifecycleHandler.addListener(JoinOnAccept(client, callbacks))
        }
    }
}

/** The room's join once the host accepts the held self (notification 10): one a client, however often the held self asked to join. */
private class JoinOnAccept(val client: MeetingClient, val callbacks: MeetingCallbacks) : (Int) -> Unit {
    override fun invoke(code: Int) {
        if (code == 10) TaskRunner.start(client.scope, null, null, JoinTask(client, callbacks, OneArgFunction {}, null), 3)
    }

    override fun equals(other: Any?) = other is JoinOnAccept && other.client === client

    override fun hashCode() = System.identityHashCode(client)
}
