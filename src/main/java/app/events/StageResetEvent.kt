package app.events

/**
 * The stage was reset while a join was pending: what StageResetCoroutine (app/call2) hands the
 * pending onJoinFailed callback. [cause] is what reset it, null when nothing is known.
 */
class StageResetEvent(val cause: Throwable?)
