/*
 * Carries statistics for one transport: its id, whether it is consuming and producing, and a
 * WebRtcTransportStats snapshot, all nullable. Code builds it with the four-value constructor.
 * TransportStatisticsSerializer uses the mask constructor, which first checks that all four keys
 * were read. equals, hashCode and toString cover the same four fields.
 */
package callstats.events

import callstats.WebRtcTransportStats
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = TransportStatisticsSerializer::class)
class TransportStatistics {
    override fun toString(): String {
        return "TransportStatistics(transportId=" + this.__transportId + ", consuming=" + this.__consuming + ", producing=" + this.__producing + ", stats=" + this.__stats + ")"
    }

    val __transportId: String?

    val __consuming: Boolean?

    val __producing: Boolean?

    val __stats: WebRtcTransportStats?

    override fun hashCode(): Int {
        // Null fields add 0. Example: only consuming = true gives (0*31+1231)*31*31 = 1182991,
        // since Boolean true hashes to 1231.
        var result = (this.__transportId?.hashCode() ?: 0) * 31
        result = (result + (this.__consuming?.hashCode() ?: 0)) * 31
        result = (result + (this.__producing?.hashCode() ?: 0)) * 31
        return result + (this.__stats?.hashCode() ?: 0)
    }

    override operator fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TransportStatistics) {
            return false
        }
        return this.__transportId == other.__transportId && this.__consuming == other.__consuming &&
            this.__producing == other.__producing && this.__stats == other.__stats
    }

    @OptIn(InternalSerializationApi::class)
    constructor(
        seenMask: Int,
        transportId: String?,
        consuming: Boolean?,
        producing: Boolean?,
        stats: WebRtcTransportStats?
    ) {
        // All four fields are required
        if (15 != (seenMask and 0xf)) {
            // Every field is nullable, so this check is about keys, not values. "stats": null
            // still sets bit 8, but omitting "stats" leaves mask 7 and throws.
            throwMissingFieldException(seenMask, 15, TransportStatisticsSerializer.descriptor)
        }
        __transportId = transportId
        __consuming = consuming
        __producing = producing
        __stats = stats
    }

    constructor(
        transportId: String?,
        consuming: Boolean?,
        producing: Boolean?,
        stats: WebRtcTransportStats?
    ) {
        // No mask check happens here, so any mix of nulls is accepted.
        __transportId = transportId
        __consuming = consuming
        __producing = producing
        __stats = stats
    }

    companion object
}
