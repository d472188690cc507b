/*
 * Encodes and decodes Simulcast messages, three optional strings at tags 1 to 3, and serves as
 * Simulcast's companion ADAPTER. Each field is handed to Wire without a default check, so a null
 * writes nothing. An empty string is still written and decodes back as empty, which keeps null and
 * "" distinct across a round trip.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import buffer.ByteString

class SessionDescriptionAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: Simulcast?,
) : ProtoAdapter<Simulcast>(fieldEncoding, type, null, syntax, identity) {
  override fun encodedSize(`value`: Simulcast): Int {
    var size = value.unknownFields.size
    // Example: preferred_rid "h" adds 3 bytes (key, length, one data byte); null adds 0.
    size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.preferred_rid)
    size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.priority_ordering)
    size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.rid_not_available)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: Simulcast) {
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.preferred_rid)
    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.priority_ordering)
    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rid_not_available)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * The reverse writer prepends, so unknown bytes go first and tags follow from 3 down to 1.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: Simulcast) {
    writer.writeBytes(value.unknownFields)
    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rid_not_available)
    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.priority_ordering)
    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.preferred_rid)
  }

  override fun decode(reader: ProtoReader): Simulcast {
    // Starting at null rather than "" lets an absent tag stay apart from an empty one.
    var preferred_rid: String? = null
    var priority_ordering: String? = null
    var rid_not_available: String? = null
    // A repeated tag overwrites the earlier string; other tags are kept as unknown bytes.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> preferred_rid = ProtoAdapter.STRING.decode(reader)
        2 -> priority_ordering = ProtoAdapter.STRING.decode(reader)
        3 -> rid_not_available = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return Simulcast(
      preferred_rid = preferred_rid,
      priority_ordering = priority_ordering,
      rid_not_available = rid_not_available,
      unknownFields = unknownFields
    )
  }

  /**
   * Clears only the unknown bytes; all three strings are copied.
   */
  override fun redact(`value`: Simulcast): Simulcast = Simulcast(
    value.preferred_rid,
    value.priority_ordering,
    value.rid_not_available,
    ByteString.EMPTY
  )
}
