/*
 * Keeps the meeting's list of polls in memory and tells listeners when it changes. Polls arrive
 * either one at a time, through the socket listener (which calls `addOrUpdatePoll` with events
 * on), or in bulk from `loadPolls`, which adds each poll silently and then sends one callback.
 * Every path goes through `addOrUpdatePoll`, so the view-permission check and the merge by id
 * apply to both. `toPoll` turns the wire poll into the local model.
 */
package app.poll

import app.dispatch.ConsumerDispatcher
import app.log.BatchLogger
import app.permissions.PollPermissions
import app.polls.GetPollsResponse
import socket.SocketService

/**
 * In-meeting controller for the polls feature.
 */
class PollsController(
    private val permissions: PollPermissions,
    val socket: SocketService,
) : ConsumerDispatcher(24) {

    /** All polls known to this controller instance. */
    val polls = ArrayList<Poll>()
    /**
     * The router is built with kind 0 and this instance, so decoded poll events come back into
     * `addOrUpdatePoll` here.
     */
    internal val socketListener: EventRouter = EventRouter(0, this)

    /**
     * Inserts [poll] if new, or merges updated options/voted-users into an existing entry.
     * Only processed when the local permission flag [PollPermissions.canView] is `true`.
     *
     * @param emitEvents When `true` also fires [PollCallback] and [PollUpdateHandler] notifications.
     */
    fun addOrUpdatePoll(poll: Poll, emitEvents: Boolean) {
        // The check runs before any lookup, so without view permission nothing is stored, and bulk
        // loads add nothing either.
        if (!permissions.canView) {
            BatchLogger.warnWithContext(
                "PollsController::onNewPoll::not permitted to view poll",
                null,
            )
            return
        }

        // Polls are matched by `id`; only the first match is used.
        val existing = polls.find { it.id == poll.id }

        if (existing == null) {
            polls.add(poll)
            if (emitEvents) {
                emitEvent(PollUpdateHandler(poll, 0))
                emitEvent(PollCallback(this, 0))
            }
        } else {
            // A merge keeps the stored question, flags and creator, and takes only `options` and
            // `voted` from the incoming poll.
            val updated = Poll(
                id = existing.id,
                question = existing.question,
                anonymous = existing.anonymous,
                hideVotes = existing.hideVotes,
                createdBy = existing.createdBy,
                options = poll.options,
                voted = poll.voted,
            )
            // The updated poll goes back in at the same index, so the list order stays stable.
            // With [A, B], an update to B replaces position 1.
            val idx = polls.indexOf(existing)
            polls.removeAt(idx)
            polls.add(idx, updated)
            if (emitEvents) {
                emitEvent(PollUpdateHandler(updated, 1))
                emitEvent(PollCallback(this, 1))
            }
        }
    }

    /**
     * Fetches the current poll list from the server via [MethodChannel.GET_POLLS]
     * and populates the local store.
     */
    suspend fun loadPolls() {
        BatchLogger.debug("DorraDorPolls::loadPolls::")
        val responseBytes = try {
            // A request that throws ends the load silently; a null response skips decoding.
            socket.request(MethodChannel.GET_POLLS.code, ByteArray(0)) as ByteArray?
        } catch (e: Exception) {
            return
        }

        try {
            responseBytes?.let { bytes ->
                val response = GetPollsResponse.ADAPTER.decode(bytes)
                // Polls are added without per-poll events. A single callback with kind 2 follows
                // if the list is non-empty afterwards, and that includes polls that were already
                // held before the load.
                response.polls.forEach { addOrUpdatePoll(toPoll(it), emitEvents = false) }
                if (polls.isNotEmpty()) {
                    emitEvent(PollCallback(this, 2))
                }
            }
        } catch (e: Exception) {
            // A response that cannot be decoded is ignored.
        }
    }

    companion object {
        /**
         * A missing option count becomes 0. `voted` gathers voter ids across all options with
         * duplicates removed, so option 1 voted by u1 and u2 and option 2 voted by u1 gives [u1,
         * u2].
         */
        fun toPoll(pollProto: app.polls.Poll): Poll {
            val options = mutableListOf<PollOption>()
            val votedUsers = mutableListOf<String>()

            pollProto.options.forEach { opt ->
                val votes = mutableListOf<PollVote>()
                val option = PollOption(
                    text = opt.text,
                    count = opt.count?.toInt() ?: 0,
                    votes = votes,
                )
                opt.votes.forEach { vote ->
                    votes.add(PollVote(id = vote.id, name = vote.name))
                    votedUsers.add(vote.id)
                }
                options.add(option)
            }

            return Poll(
                id = pollProto.pollId,
                question = pollProto.question,
                anonymous = pollProto.anonymous,
                hideVotes = pollProto.hideVotes,
                createdBy = pollProto.createdBy,
                options = options,
                voted = votedUsers.distinct(),
            )
        }
    }

}
