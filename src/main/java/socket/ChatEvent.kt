package socket

/**
 * The chat's socket events; ids 65536 * 5 + code.
 */
enum class ChatEvent(code: Int) {
    GET_MESSAGES(0),
    SEND_MESSAGE_TO_ROOM(1),
    SEND_MESSAGE_TO_PEERS(2),
    ;

    val id: Int = 65536 * 5 + code

    val code: Int get() = id
}
