/*
 * Converts GeoLocation to and from the wire form through the n_2 base: b decodes, e and f write,
 * and j computes the size. Both writers and j skip a coordinate equal to 0f, so an absent
 * coordinate and a zero coordinate decode to the same value.
 */
package app.media.proto

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import kotlin.reflect.KClass

class GeoLocationAdapter(
    fieldEncoding: g_2,
    typeClass: KClass<*>,
    syntax: r_2,
    identity: Any?,
) : n_2<Any>(fieldEncoding, typeClass, syntax, identity) {
  override fun b(reader: v_2): Any {
    var latitude = 0f
    var longitude = 0f
    var region: String? = null
    val token = reader.g()
    while (true) {
      // Tag -1 ends the loop and tags 1 to 3 fill the fields, where a repeated tag keeps the last
      // value read; any other tag goes to reader.r.
      val tag = (reader.Y as a_2).g()
      when (tag) {
        -1 -> break
        1 -> latitude = (m.b(reader) as Number).toFloat()
        2 -> longitude = (m.b(reader) as Number).toFloat()
        3 -> region = p.b(reader) as String?
        else -> reader.r(tag)
      }
    }
    // reader.j receives the token taken before the loop, and its result becomes the unknownFields
    // of the new message.
    return GeoLocation(
        latitude = latitude,
        longitude = longitude,
        region = region,
        unknownFields = reader.j(token),
    )
  }

  override fun e(writer: q_2, message: Any) {
    val value = message as GeoLocation
    // Example: with latitude 0f and longitude 12.5f only field 2 is written, and decoding gives
    // latitude 0f back from its starting default.
    if (!value.latitude.equals(0f)) m.h(writer, 1, value.latitude)
    if (!value.longitude.equals(0f)) m.h(writer, 2, value.longitude)
    p.h(writer, 3, value.region)
    writer.w(value.a())
  }

  override fun f(writer: p_2, message: Any) {
    val value = message as GeoLocation
    // Writes the same fields as e, but in reverse tag order, and passes a() to the writer first
    // instead of last.
    writer.d(value.a())
    p.i(writer, 3, value.region)
    if (!value.longitude.equals(0f)) m.i(writer, 2, value.longitude)
    if (!value.latitude.equals(0f)) m.i(writer, 1, value.latitude)
  }

  override fun j(message: Any): Int {
    val value = message as GeoLocation
    var size = value.a().size
    if (!value.latitude.equals(0f)) size += m.k(1, value.latitude)
    if (!value.longitude.equals(0f)) size += m.k(2, value.longitude)
    size += p.k(3, value.region)
    return size
  }
}
