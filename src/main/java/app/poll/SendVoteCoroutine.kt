package app.poll

import app.log.BatchLogger
import app.polls.VotePollRequest
import buffer.ByteString
import kotlinx.coroutines.CoroutineScope

/**
 * Sends a [MethodChannel.VOTE_POLL] request for [option] in [poll].
 *
 * @param poll   The poll being voted on; used to derive the option index for the socket call.
 */
internal suspend fun PollsScope.sendVote(poll: Poll, option: PollOption) {
    val controller = controller
    BatchLogger.infoWithContext("DorraDorPolls::sendVote::", null)

    // The option is located with indexOf, which compares by equals. An option not found in
    // poll.options gives -1, and that value is sent unchanged.
    val buffer = VotePollRequest(
        numberOfVotes = poll.options.indexOf(option),
        id = poll.id,
        unknownFields = ByteString.EMPTY,
    )
    controller.socket.send(
        MethodChannel.VOTE_POLL.code,
        VotePollRequest.ADAPTER.encode(buffer),
        null,
    )
}

/**
 * The vote job the bridge starts on the polls scope: sends the vote with [sendVote].
 */
class SendVoteCoroutine(
    val polls: PollsScope,
    val poll: Poll,
    val option: PollOption,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        polls.sendVote(poll, option)
    }
}
