package app.state

/**
 * Where the local participant stands in the meeting's lifecycle; a new self starts at NONE.
 */
enum class SelfState(
    // chat2 (DismissIfEnabled): whether the self takes part in the meeting in this state.
    @JvmField val enabled: Boolean = false,
) {
    NONE,
}
