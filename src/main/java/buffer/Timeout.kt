package buffer

import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

/**
 * How long an I/O operation may wait (a timeout per operation) and when the whole task must end
 * (a deadline). Neither is set at first.
 */
open class Timeout {
    private var timeoutNanos = 0L
    private var hasDeadline = false
    private var deadlineNanoTime = 0L

    /** Waits at most [timeout] per operation; 0 waits forever. */
    open fun timeout(timeout: Long, unit: TimeUnit): Timeout {
        require(timeout >= 0) { "timeout < 0: $timeout" }
        timeoutNanos = unit.toNanos(timeout)
        return this
    }

    /** Sets the deadline [duration] nanoseconds from now. */
    open fun deadline(duration: Long): Timeout {
        hasDeadline = true
        deadlineNanoTime = System.nanoTime() + duration
        return this
    }

    /** Throws InterruptedIOException if the thread was interrupted or the deadline has passed. */
    open fun throwIfReached() {
        if (Thread.currentThread().isInterrupted) {
            throw InterruptedIOException("interrupted")
        }
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) {
            throw InterruptedIOException("deadline reached")
        }
    }
}
