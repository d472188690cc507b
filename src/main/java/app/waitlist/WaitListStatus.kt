package app.waitlist

/**
 * Where the self participant stands in the waiting room.
 */
enum class WaitListStatus {
    WAITING,
    ACCEPTED,
    REJECTED,
    NONE,
}
