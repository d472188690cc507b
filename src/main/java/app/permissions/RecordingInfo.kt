/*
 * Identifies a recording by its id string alone.
 */
package app.permissions

data class RecordingInfo(
    val id: String,
)
