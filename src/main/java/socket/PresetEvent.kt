package socket

/**
 * The preset's socket events; ids 65536 * 6 + code.
 */
enum class PresetEvent(code: Int) {
    UPDATE_USER_PRESET(0),
    ;

    val id: Int = 65536 * 6 + code

    fun code(): Int = id
}
