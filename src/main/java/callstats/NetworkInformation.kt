/*
 * A nullable snapshot of network details (IP details, location, connectivity and Long link
 * measurements). It is encoded and decoded only through NetworkInformationSerializer, as the
 * annotation names.
 */
package callstats

import app.media.proto.GeoLocation
import app.network.models.IpDetailsResponsePayload
import kotlinx.serialization.Serializable

@Serializable(with = NetworkInformationSerializer::class)
data class NetworkInformation(
    val ipDetails: IpDetailsResponsePayload?,
    val location: GeoLocation?,
    val turnConnectivity: Boolean?,
    val effectiveNetworkType: String?,
    val connectivity: Connectivity?,
    val throughput: Long?,
    val fractionLoss: Long?,
    val rtt: Long?,
    val jitter: Long?,
    val backendRtt: Long?,
) {
    companion object
}
