/*
 * Converts AudioActivityRequest to and from protobuf wire bytes under proto3 rules. A field equal
 * to its default ("", 0 or false) is neither counted nor written, and on decode an absent field
 * keeps that default, so defaults round-trip unchanged. encodedSize must match both encoders byte
 * for byte.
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

class AudioActivityRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: AudioActivityRequest?,
) : ProtoAdapter<AudioActivityRequest>(fieldEncoding, type, null, syntax, identity) {
  override fun encodedSize(`value`: AudioActivityRequest): Int {
    var size = value.unknownFields.size
    // Example: producer_id "abc" adds 5 bytes: 1 key, 1 length and 3 data.
    if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producer_id)
    // Energy 300 adds 3 bytes (1 key, 2 varint); a negative energy adds 11, because int32
    // negatives are sign-extended to a 10-byte varint.
    if (value.energy != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.energy)
    if (value.silent != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.silent)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: AudioActivityRequest) {
    if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
    if (value.energy != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.energy)
    if (value.silent != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.silent)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * The reverse writer fills from the end, so unknown bytes come first and tags run 3 down to 1,
   * giving the same layout as the forward encoder.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: AudioActivityRequest) {
    writer.writeBytes(value.unknownFields)
    if (value.silent != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.silent)
    if (value.energy != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.energy)
    if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
  }

  override fun decode(reader: ProtoReader): AudioActivityRequest {
    var producer_id: String = ""
    var energy: Int = 0
    var silent: Boolean = false
    // A repeated tag overwrites the earlier value; unrecognized tags are collected into the
    // returned byte string.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> producer_id = ProtoAdapter.STRING.decode(reader)
        2 -> energy = ProtoAdapter.INT32.decode(reader)
        3 -> silent = ProtoAdapter.BOOL.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return AudioActivityRequest(
      producer_id = producer_id,
      energy = energy,
      silent = silent,
      unknownFields = unknownFields
    )
  }

  /**
   * Only unknown fields are dropped; no field is marked for redaction, so all three values are
   * kept.
   */
  override fun redact(`value`: AudioActivityRequest): AudioActivityRequest = AudioActivityRequest(
    value.producer_id,
    value.energy,
    value.silent,
    ByteString.EMPTY
  )
}
