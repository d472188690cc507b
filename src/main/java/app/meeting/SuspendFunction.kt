package app.meeting

/** A suspending step of the meeting's init that takes no argument and yields a [T]. */
typealias SuspendFunction<T> = suspend () -> T
