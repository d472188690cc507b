package app.state

/**
 * Where the local participant stands in the meeting's lifecycle; a new self starts at NONE.
 */
enum class SelfState {
    NONE,
}
