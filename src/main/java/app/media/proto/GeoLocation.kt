/*
 * Represents a latitude/longitude pair with an optional region as an immutable message whose
 * equality, hash and text form cover every field plus the value of a(). Its companion ADAPTER, a
 * GeoLocationAdapter, is handed to the k_2 base along with the unknown-fields value.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

/**
 * Geographic location given as [latitude] and [longitude], with an optional [region].
 */
class GeoLocation(
    @JvmField val latitude: Float,
    @JvmField val longitude: Float,
    @JvmField val region: String?,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
  /**
   * Builds a location with no region: region is null and unknownFields is j_2.EMPTY.
   */
  constructor(
    latitude: Float,
    longitude: Float,
 ) : this(latitude, longitude, null, j_2.EMPTY)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GeoLocation) return false
    return a() == other.a() &&
        latitude == other.latitude &&
        longitude == other.longitude &&
        region == other.region
  }

  override fun hashCode(): Int {
    var result = Z
    // Z is filled only when it reads 0, so later calls reuse the stored value; a hash that itself
    // works out to 0 is recomputed on every call.
    if (result == 0) {
      result = a().hashCode()
      result = result * 37 + latitude.hashCode()
      result = result * 37 + longitude.hashCode()
      result = result * 37 + region.hashCode()
      Z = result
    }
    return result
  }

  override fun toString(): String {
    val result = ArrayList<String>()
    result.add("latitude=$latitude")
    result.add("longitude=$longitude")
    // With a null region the text is just the two coordinates, for example
    // GeoLocation{latitude=1.5, longitude=2.0}.
    region?.let { StringConcat.addField(it, "region=", result) }
    return result.joinToString(prefix = "GeoLocation{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: GeoLocationAdapter =
        GeoLocationAdapter(g_2.LENGTH_DELIMITED, GeoLocation::class, r_2.PROTO_3, null)
  }
}
