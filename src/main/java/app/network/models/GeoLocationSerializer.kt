/*
 * Converts a GeoLocation to and from one "lat,lng" string: decoding splits on commas and parses
 * two floats, and encoding joins them back with a comma.
 */
package app.network.models

import app.bridge.primitiveDescriptor
import app.media.proto.GeoLocation
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Serializes [GeoLocation] from backend "lat,lng" format and back. */
object GeoLocationSerializer : KSerializer<GeoLocation> {
    override val descriptor: SerialDescriptor = primitiveDescriptor("GeoLocation")

    override fun deserialize(decoder: Decoder): GeoLocation {
        val raw = decoder.decodeString()
        val parts = raw.split(',')
        // Any parse failure yields (0, 0). For example, "12.5" has no second part and "x,1" is not
        // a float. Extra parts are ignored, so "1,2,3" gives (1, 2).
        return try {
            GeoLocation(latitude = parts[0].toFloat(), longitude = parts[1].toFloat())
        } catch (e: Exception) {
            GeoLocation(0f, 0f)
        }
    }

    override fun serialize(encoder: Encoder, value: GeoLocation) {
        encoder.encodeString("${value.latitude},${value.longitude}")
    }
}
