package media

import app.self.SelfController

/**
 * The meeting's media side as the meeting controller builds it, after the participants, the self
 * controller and the call-stats client exist. It holds what the media session is set up with; the
 * SFU session itself (app.media3.RealtimeSfuClient) does not compile yet and is not started here.
 */
class MediaController(
    val participants: Any?,
    val socketHandler: Any?,
    val callStatsClient: Any?,
    val context: Any?,
    val metaController: Any?,
    val permissionController: Any?,
    val selfController: SelfController,
    val apiClient: Any?,
    val participantController: Any?,
    val featureFlagService: Any?,
)
