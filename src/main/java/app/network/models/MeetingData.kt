package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the title is modelled; other keys fail decoding unless the Json instance ignores them.
 * Encoded and decoded through MeetingDataSerializer rather than a derived serializer.
 */
@Serializable(MeetingDataSerializer::class)
@SerialName("com.mireto.dorrador.network.models.MeetingData")
data class MeetingData(
    val title: String
) {
    companion object
}
