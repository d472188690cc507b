package app.meeting

import android.app.Activity
import app.participant.VideoViewRegistry
import app.platform.CommonMediaUtils
import app.self.LocalMediaHandler
import app.self.ScreenShareClient
import device.PlatformPermissionsUtils

/** The local media as the meeting uses it: the self controller's media and screen share, the stage's tracks, and releasing it. */
interface PlatformMediaClient : LocalMediaHandler, ScreenShareClient, CommonMediaUtils {
    fun release()
}

/** What the meeting needs of the platform: the activity, the video views and the local media client. */
class PlatformContext(
    val activity: Activity,
    val videoUtils: VideoViewRegistry?,
    val mediaClient: PlatformMediaClient,
) {
    val platformPermissionsUtils = PlatformPermissionsUtils(activity)

    /** The room's media client, which the chat checks before it formats a message's time. */
    val mediaRoom = client.MediaUnifiedPlanClient()

    // --- meeting jobs: the device setup's media (app.meeting.setupDevices) ---
    private val deviceMedia by lazy { app.platform.DeviceMediaUtils(activity) }

    fun mediaUtils(): app.platform.DeviceMediaUtils = deviceMedia
    // --- end meeting jobs ---
}
