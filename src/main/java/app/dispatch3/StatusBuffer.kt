package app.dispatch3

import rtc.capture.StatusCallback

/** Keeps the last [capacity] statuses a capturer reported, oldest first. */
class StatusBuffer(val capacity: Int) : StatusCallback {
    private val statuses = ArrayDeque<String>()

    override fun onStatus(status: String) {
        synchronized(statuses) {
            if (statuses.size == capacity) statuses.removeFirst()
            statuses.addLast(status)
        }
    }

    fun statuses(): List<String> = synchronized(statuses) { statuses.toList() }
}
