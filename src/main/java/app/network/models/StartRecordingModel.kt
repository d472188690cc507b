/*
 * Holds a single required meetingId, which StartRecordingModelSerializer maps to meeting_id.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
data class StartRecordingModel(val meetingId: String)
