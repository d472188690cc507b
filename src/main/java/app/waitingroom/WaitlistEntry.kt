package app.waitingroom

/** One waiting-room entry: the waiting peer's key and its value. */
class WaitlistEntry(@JvmField val key: Any?, @JvmField val value: Any?)
