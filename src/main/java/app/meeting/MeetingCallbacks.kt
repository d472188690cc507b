package app.meeting

/**
 * Where the meeting's initialize and join report how they ended: onSuccess once they completed,
 * onFailure with the error that stopped them.
 */
interface MeetingCallbacks {
    fun onSuccess()

    fun onFailure(error: Any?)
}
