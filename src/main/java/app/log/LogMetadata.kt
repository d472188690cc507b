package app.log

import kotlinx.serialization.Serializable

/**
 * What every batch of logs says about the meeting, the peer and the device; the meeting's init
 * sets it and the bridge adds the client's context later.
 */
@Serializable
data class LogMetadata(
    val peerId: String?,
    val userId: String?,
    val meetingId: String?,
    val organizationId: String?,
    val sdkVersion: String,
    val isMobile: Boolean,
    val deviceInfo: String,
    val deviceName: String,
    val platform: String,
    val sdkType: String,
    val batteryLevel: String?,
    val osVersion: String?,
    val clientName: String?,
    val clientVersion: String?,
) {
    companion object {
        /**
         * A copy whose fields 10 to 13 take the given values, except where [keep] has the field's
         * bit set (bit 0 for the first field), which keeps the current value.
         */
        @JvmStatic
        fun copyWith(
            metadata: LogMetadata,
            batteryLevel: String?,
            osVersion: String?,
            clientName: String?,
            clientVersion: String?,
            keep: Int,
        ): LogMetadata = metadata.copy(
            batteryLevel = if (keep and (1 shl 10) != 0) metadata.batteryLevel else batteryLevel,
            osVersion = if (keep and (1 shl 11) != 0) metadata.osVersion else osVersion,
            clientName = if (keep and (1 shl 12) != 0) metadata.clientName else clientName,
            clientVersion = if (keep and (1 shl 13) != 0) metadata.clientVersion else clientVersion,
        )
    }
}

typealias ConnectionData = LogMetadata
