/*
 * Two optional strings, serialized under the keys view_type and preset_name.
 */
package inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MeetingPeerMetadata(
        @SerialName("view_type")
        val viewType: String? = null,
        @SerialName("preset_name")
        val presetName: String? = null
)
