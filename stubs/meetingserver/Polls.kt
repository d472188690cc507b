// A stand-in for the meeting server: its polls. Polls are kept per meeting (state slot "polls"),
// created and voted on over the socket, and each change is pushed to every connected peer.
package meetingserver

import app.polls.GetPollsResponse
import app.polls.NewPollRequest
import app.polls.Poll
import app.polls.PollEvent
import app.polls.PollOption
import app.polls.PollVote
import app.polls.VotePollRequest
import okio.ByteString
import polls.PollEvent as PollSocketEvent

/** The polls of the meeting, oldest first; read and written under the state's lock. */
@Suppress("UNCHECKED_CAST")
val Meeting.polls: MutableList<Poll>
    get() = state.getOrPut("polls") { ArrayList<Poll>() } as MutableList<Poll>

/** Adds the polls' events to the hub's table. */
fun SocketHub.registerPolls() {
    handlers[PollSocketEvent.GET_POLLS.id] = {
        GetPollsResponse.ADAPTER.encode(GetPollsResponse(ArrayList(hub.server.state.locked { meeting.polls.toList() }), ByteString.EMPTY))
    }
    // A new poll has no votes; its creator is the sending peer.
    handlers[PollSocketEvent.CREATE_POLL.id] = {
        val request = NewPollRequest.ADAPTER.decode(payload)
        val poll = hub.server.state.locked {
            val options = request.options.map { PollOption(it, 0L, arrayListOf(), ByteString.EMPTY) }
            Poll("poll-${meeting.polls.size + 1}", peer.name, peer.userId, request.question, ArrayList(options),
                request.hideVotes, request.anonymous, arrayListOf(), ByteString.EMPTY).also { meeting.polls += it }
        }
        hub.pushToMeeting(meeting, PollSocketEvent.CREATE_POLL.id, PollEvent.ADAPTER.encode(PollEvent(poll, ByteString.EMPTY)))
        null
    }
    // numberOfVotes carries the option's index. A user votes once per poll; an unknown poll or
    // option, or a second vote, is refused with an error reply.
    handlers[PollSocketEvent.VOTE_POLL.id] = {
        val request = VotePollRequest.ADAPTER.decode(payload)
        val updated = hub.server.state.locked {
            val index = meeting.polls.indexOfFirst { it.pollId == request.id }
            require(index >= 0) { "unknown poll ${request.id}" }
            val poll = meeting.polls[index]
            require(request.numberOfVotes in poll.options.indices) { "unknown option ${request.numberOfVotes}" }
            require(peer.userId !in poll.votes) { "already voted" }
            val options = poll.options.mapIndexed { i, option ->
                if (i != request.numberOfVotes) option
                else PollOption(option.text, (option.count ?: 0L) + 1, ArrayList(option.votes + PollVote(peer.userId, peer.name, ByteString.EMPTY)), ByteString.EMPTY)
            }
            Poll(poll.pollId, poll.createdBy, poll.createdByUserId, poll.question, ArrayList(options), poll.hideVotes,
                poll.anonymous, ArrayList(poll.votes + peer.userId), ByteString.EMPTY).also { meeting.polls[index] = it }
        }
        hub.pushToMeeting(meeting, PollSocketEvent.UPDATE_POLL.id, PollEvent.ADAPTER.encode(PollEvent(updated, ByteString.EMPTY)))
        null
    }
}
