package livestream

/**
 * Where a livestream is in its start/stop cycle, as LivestreamController moves it.
 */
enum class LivestreamState {
    IDLE,
    STARTING,
    STREAMING,
    STOPPING;

    /**
     * A new single-key map on each call, as RecordingState.toMap gives: STREAMING gives
     * {state=streaming}.
     */
    fun toMap(): HashMap<String, Any?> = hashMapOf("state" to name.lowercase())
}
