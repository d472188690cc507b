package app.work

/** One unit of work handed to a relay or a broadcaster, which passes it on through its executor. */
class WorkEvent(@JvmField val payload: Any?)
