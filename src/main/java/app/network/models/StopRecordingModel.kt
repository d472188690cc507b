/*
 * Carries action "stop" by default; @Required forces the key on both encode and decode.
 */
package app.network.models

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class StopRecordingModel(
    @Required val action: String = "stop"
)
