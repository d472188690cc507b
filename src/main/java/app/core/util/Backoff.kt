package app.core.util

/**
 * Exponential backoff for the socket's reconnect attempts: the delay doubles with each attempt,
 * starting at [baseMillis], until it reaches 2^[maxExponent] times that. [attempts] counts the
 * delays handed out; the caller resets it to 0 after a success.
 */
class Backoff(
    private val maxExponent: Int,
    private val baseMillis: Long = 250L,
) {
    var attempts: Int = 0

    /** The delay before the next attempt; counts the attempt. */
    fun nextDelay(): Long {
        val exponent = minOf(attempts, maxExponent)
        attempts++
        return baseMillis shl exponent
    }
}
