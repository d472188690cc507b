/*
 * Wraps one RecordingData under a required "data" element.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable(RecordingResponseWrapperSerializer::class)
data class RecordingResponseWrapper(val data: RecordingData) {
    companion object
}
