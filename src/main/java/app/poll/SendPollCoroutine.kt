package app.poll

import app.log.BatchLogger
import app.polls.NewPollRequest
import buffer.ByteString

/**
 * Sends a [MethodChannel.CREATE_POLL] request to the server.
 *
 * @param question       Poll question text.
 * @param options        List of answer option labels.
 * @param multipleChoice Whether voters may select more than one option.
 * @param anonymous      Not included in the request.
 */
internal suspend fun PollsScope.sendPoll(
    question: String,
    options: List<String>,
    multipleChoice: Boolean,
    anonymous: Boolean,
) {
    BatchLogger.infoWithContext("DorraDorPolls::sendPoll::", null)

    // hideVotes is fixed to false. privateCreator and id are left null.
    val buffer = NewPollRequest(
        question = question,
        options = options,
        multipleChoice = multipleChoice,
        hideVotes = false,
        privateCreator = null,
        id = null,
        unknownFields = ByteString.EMPTY,
    )
    // Nothing is added to the local store here. Polls enter it only through addOrUpdatePoll.
    controller.socket.send(
        MethodChannel.CREATE_POLL.code,
        NewPollRequest.ADAPTER.encode(buffer),
        null,
    )
}
