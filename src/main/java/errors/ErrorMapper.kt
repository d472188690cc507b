package errors

/**
 * A meeting error as Dart receives it in onMeetingInitFailed and onMeetingRoomJoinFailed: its
 * code and message (any other throwable has code 0).
 */
object ErrorMapper {
    fun toMap(error: Throwable?): HashMap<String, Any?> = hashMapOf(
        "code" to ((error as? MeetingError)?.code ?: 0),
        "message" to error?.message,
    )
}
