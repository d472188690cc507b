package app.meeting

import app.call2.PermissionType
import app.media.compat.PermissionChecker
import app.media.compat.PermissionController
import app.media3.RealtimeSfuClient
import app.plugin3.LocalVideoTrack
import app.plugin3.MediaTrack
import app.self.SelfController
import app.self.SelfParticipantState
import dyte.rtc.PingLoop
import dyte.rtc.RtcSessionManager
import meta.MediaConfig
import meta.MeetingConfig
import platform.PlatformProvider

// meeting init: what sfuInitCoroutine reads of the SFU client, its platform, its call
// stats and the self under the names it reads them by.

/** The device side the SFU client creates its tracks with. */
internal val RealtimeSfuClient.host: PlatformProvider get() = mediaStore

internal fun PlatformProvider.mediaFactory(): PlatformProvider.MediaUtils = mediaUtils()

internal fun PlatformProvider.platform(): app.platform.AndroidPlatform = uiProvider()

/** The SFU client's camera track. */
internal var RealtimeSfuClient.videoTrack: LocalVideoTrack?
    get() = videoHandler
    set(value) { videoHandler = value }

/** The SFU client's microphone track. */
internal var RealtimeSfuClient.audioTrack: MediaTrack?
    get() = micTrack
    set(value) { micTrack = value }

/** Whether the app holds the Android permission [type] stands for. */
internal fun PermissionController.has(type: PermissionType): Boolean = PermissionChecker(activity).isGranted(type)

/** The media the meeting starts with on, as Dart's init config gave it. */
internal val MeetingConfig.defaults: MediaConfig get() = mediaConfig

internal val SelfController.selfParticipantState: SelfParticipantState get() = selfParticipant

/** The preset lets the local participant send audio. */
internal fun SelfController.canUseAudio(): Boolean = canProduceAudio()

/** The HTTP stats sink the session's batches go through. */
internal val RtcSessionManager.statsClient get() = statsBuffer

internal val RtcSessionManager.scope get() = coroutineScope

/** Reports ping stats every 7 s until the session's scope ends. */
internal suspend fun RtcSessionManager.sendStats() = PingLoop(this).run(coroutineScope)
