package polls

import app.dispatch.ConsumerDispatcher

/** The polls as the meeting's callers reach them: the polls controller, whose listeners hear poll events. */
class PollsApi(val controller: ConsumerDispatcher)
