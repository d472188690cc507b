package app.poll

import app.log.BatchLogger
import app.permissions.PollPermissions
import app.polls.NewPollRequest
import app.websocket.WebSocketJoinRoomModel
import buffer.ByteString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import meeting.events.MeetingEventListener

/**
 * Sends a [MethodChannel.CREATE_POLL] request to the server.
 *
 * @param question       Poll question text.
 * @param options        List of answer option labels.
 * @param anonymous      Whether voters' names are hidden.
 * @param hideVotes      Whether the vote counts are hidden.
 */
internal suspend fun PollsScope.sendPoll(
    question: String,
    options: List<String>,
    anonymous: Boolean,
    hideVotes: Boolean,
) {
    BatchLogger.infoWithContext("DorraDorPolls::sendPoll::", null)

    // The creator fields are left null.
    val buffer = NewPollRequest(
        question = question,
        options = options,
        anonymous = anonymous,
        hideVotes = hideVotes,
        createdBy = null,
        createdByUserId = null,
        unknownFields = ByteString.EMPTY,
    )
    // Nothing is added to the local store here. Polls enter it only through addOrUpdatePoll.
    controller.socket.send(
        MethodChannel.CREATE_POLL.code,
        NewPollRequest.ADAPTER.encode(buffer),
        null,
    )
}

/**
 * The create-poll job the bridge starts on the polls scope: sends the poll with [sendPoll].
 */
class SendPollCoroutine(
    val polls: PollsScope,
    val question: String,
    val options: List<String>,
    val anonymous: Boolean,
    val hideVotes: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        polls.sendPoll(question, options, anonymous, hideVotes)
    }
}

/**
 * The polls feature as its callers hold it: the controller, the poll state and rights they read,
 * and the scope the send jobs run on. Once the room is joined, the polls made before are loaded.
 */
class PollsScope(
    val controller: PollsController,
    permissions: PollPermissions,
    val scope: CoroutineScope,
) : MeetingEventListener {
    val state: PollsState = PollsState(controller, permissions)

    override fun onRoomJoined(joinRoom: WebSocketJoinRoomModel) {
        scope.launch { controller.loadPolls() }
    }
}

/**
 * What callers read before they send: the polls the controller holds (read at each access) and the
 * user's poll rights.
 */
class PollsState(
    private val controller: PollsController,
    val permissions: PollPermissions,
) {
    val polls: List<Poll> get() = controller.polls
}
