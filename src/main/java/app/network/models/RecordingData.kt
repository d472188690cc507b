/*
 * Holds a recording's string id as one required element, "id".
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable(RecordingDataSerializer::class)
data class RecordingData(val id: String) {
    companion object
}
