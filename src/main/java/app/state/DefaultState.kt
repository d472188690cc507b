package app.state

/**
 * The shared starting state that ClientSetupHandler(13) hands out: every call gets the same
 * instance.
 */
class DefaultState private constructor() {
    companion object {
        @JvmField
        val initial = DefaultState()
    }
}
