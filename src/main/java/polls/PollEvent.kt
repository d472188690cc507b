package polls

/**
 * The polls' socket events; ids 65536 * 4 + code.
 */
enum class PollEvent(code: Int) {
    GET_POLLS(0),
    CREATE_POLL(1),
    VOTE_POLL(2),
    UPDATE_POLL(3),
    ;

    val id: Int = 65536 * 4 + code

    val code: Int get() = id
}
