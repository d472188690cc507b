package app.meeting

import android.os.BatteryManager
import android.os.Build
import app.log.LogMetadata
import app.log.BatchLogger as LogSession
import kotlinx.coroutines.launch

/**
 * Remote logging as the meeting's init sets it up: the API client the batches are posted with, the
 * metadata every batch carries (peer, meeting, organization, device, battery and SDK level), then
 * the flush loop in the logging scope. Entries logged before this stay buffered and go with the
 * first flush.
 */
internal fun MeetingController.setUpRemoteLogging() {
    val logMeta = _metaController
    // Remote logging takes the API client created above, so it must be assigned after _apiClient.
    LogSession.apiClient = _apiClient
    val model = Build.MODEL
    val manufacturer = Build.MANUFACTURER
    val sdkInt = Build.VERSION.SDK_INT
    val deviceInfo = "$model | $manufacturer | $sdkInt"
    val deviceName = "$manufacturer | $model"
    // A device without a battery service reports no level.
    val batteryManager = context.activity.getSystemService(BatteryManager::class.java)
    val batteryLevel = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)?.toString()
    LogSession.metadata = LogMetadata(
        logMeta.peerId,
        null,
        logMeta.meetingId,
        logMeta.organizationId,
        "2.0.0",
        true,
        deviceInfo,
        deviceName,
        "android",
        "android-core",
        batteryLevel,
        sdkInt.toString(),
        null,
        null
    )
    // The flush loop runs in the logging scope, not the init's scope.
    LogSession.scope.launch { LogSession.flushLoop() }
}
