package app.network.models

import kotlinx.serialization.Serializable

/**
 * Encoded and decoded through MeetingDataSerializer rather than a derived serializer.
 */
@Serializable(MeetingDataSerializer::class)
data class MeetingData(val title: String) {
    companion object
}
