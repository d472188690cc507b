package app.producer

import client.MediaUnifiedPlanClient
import app.plugin3.MediaTrack

/**
 * Producer Configuration
 *
 * Configuration data for creating a Producer instance.
 *
 * @property id Producer ID
 * @property localId Local ID
 * @property track Local media track
 * @property stopTracks Whether to stop tracks when closing
 * @property disableTrackOnPause Whether to disable track on pause
 * @property zeroRtpOnPause Whether to stop sending RTP while paused
 * @property handler Send handler interface
 * @property appData Application-specific data
 */
class ProducerConfig(
    val id: ProducerId,
    val localId: String,
    val track: MediaTrack,
    val stopTracks: Boolean,
    val disableTrackOnPause: Boolean,
    val zeroRtpOnPause: Boolean,
    val handler: MediaUnifiedPlanClient,
    val appData: Map<*, *>?
)
