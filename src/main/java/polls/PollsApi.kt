package polls

/**
 * The polls as the meeting's callers reach them: the polls controller with the local user's poll
 * rights and the scope poll jobs run in (the bridge's polls scope).
 */
typealias PollsApi = app.poll.PollsScope
