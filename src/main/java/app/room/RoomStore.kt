package app.room

import app.media.MediaHub
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The room as the bridge reads and ends it: its state ("init", "joined", "left", "ended", as the
 * meeting's lifecycle sets it) and the host controls (MediaHub kind 25) that end it for everyone.
 */
class RoomStore(val hostControls: MediaHub) {
    val state: MutableStateFlow<String> = MutableStateFlow("init")

    fun snapshot(): Snapshot = Snapshot(RoomData(state.value))

    /** The room's state at one moment. */
    class Snapshot(val data: RoomData)

    class RoomData(val state: String) {
        fun asMap(): Map<String, Any?> = mapOf("state" to state)
    }
}
