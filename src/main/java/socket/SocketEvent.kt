package socket

/**
 * The room's socket events. Ids are 65536 * 1 + code: each family of events has its own upper
 * half (plugins 2, polls 4, chat 5, presets 6; media-node events are code or 0x03000000), and
 * 65535 is the server's error reply to a request. Callers read the id as id, code or code().
 */
enum class SocketEvent(code: Int) {
    // host controls
    KICK(0),
    KICK_ALL(1),

    // room
    GET_ROOM_PEERS_INFO(2),
    ROOM_PEER_COUNT(3),
    BROADCAST_MESSAGE(4),
    BROADCAST_TO_PEERS(5),

    // stage
    REQUEST_STAGE_ACCESS(6),
    CANCEL_STAGE_REQUEST(7),
    GRANT_STAGE_REQUEST(8),
    DENY_STAGE_REQUEST(9),
    JOIN_STAGE(10),
    LEAVE_STAGE(11),
    GET_STAGE_PEERS(12),
    GET_STAGE_REQUESTS(13),
    PEER_STAGE_STATUS_UPDATE(14),

    // waiting room
    GET_WAITING_ROOM_REQUESTS(15),
    WAITING_ROOM_REQUEST_ACCEPTED(16),
    WAITING_ROOM_REQUEST_REJECTED(17),

    // recording
    RECORDING_STARTED(18),
    RECORDING_STOPPED(19),
    RECORDING_PAUSED(20),

    // livestream
    STARTED(21),
    STOPPED(22),
    ERRORED(23),
    ;

    val id: Int = 65536 * 1 + code

    /** The id, under the name some callers read. */
    val code: Int get() = id

    fun code(): Int = id

    companion object {
        /** The event id of the server's error reply to a request (payload: the reason, UTF-8). */
        const val ERROR_REPLY: Int = 65535

        fun byId(id: Int): SocketEvent? = entries.firstOrNull { it.id == id }
    }
}
