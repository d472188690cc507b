/*
 * Serializable IP lookup result whose fields all default to empty strings or a null location, so
 * missing keys still decode.
 */
package app.network.models

import app.media.proto.GeoLocation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mireto.dorrador.network.models.IpDetailsResponsePayload")
data class IpDetailsResponsePayload(
  val city: String = "",
  val country: String = "",
  val region: String = "",
  @Serializable(with = GeoLocationSerializer::class) val location: GeoLocation? = null,
  val timezone: String = "",
  val ip: String = "",
  val postal: String = ""
) {
    /**
     * Returns a copy with only the address replaced; the original payload is left unchanged.
     */
    fun withIp(ip: String): IpDetailsResponsePayload = copy(ip = ip)
}
