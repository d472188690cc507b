/*
 * Holds a nullable connectivity value and five nullable Long link measurements, serialized only
 * through NetworkQualityInformationSerializer.
 */
package callstats

import kotlinx.serialization.Serializable

@Serializable(with = NetworkQualityInformationSerializer::class)
data class NetworkQualityInformation(
    val connectivity: Connectivity?,
    val throughput: Long?,
    val fractionLoss: Long?,
    val rtt: Long?,
    val jitter: Long?,
    val backendRtt: Long?,
) {
    companion object
}
