/*
 * Serializes Codec to protobuf wire format and back, mixing two presence rules. clock_rate and
 * mime_type are skipped when equal to 0 or "", while channels, sdp_fmtp_line and payload_type are
 * passed straight to Wire, which writes nothing and counts zero bytes for a null value. A channels
 * value of 0 is therefore still written and decodes as 0, not null. The size computation and both
 * encoders must stay in step field by field.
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

class CodecAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: Codec?,
) : ProtoAdapter<Codec>(fieldEncoding, type, null, syntax, identity) {
  override fun encodedSize(`value`: Codec): Int {
    var size = value.unknownFields.size
    // Null channels adds 0 here; channels 2 adds 2 bytes, one for the key and one for the varint.
    size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.channels)
    if (value.clock_rate != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.clock_rate)
    if (value.mime_type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.mime_type)
    size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.sdp_fmtp_line)
    // payload_type goes out as uint32, so a negative Int is taken as its unsigned 32-bit value: -1
    // costs 1 key byte plus 5 varint bytes, not the 10 that int32 would need.
    size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.payload_type)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: Codec) {
    ProtoAdapter.INT32.encodeWithTag(writer, 1, value.channels)
    if (value.clock_rate != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.clock_rate)
    if (value.mime_type != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mime_type)
    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sdp_fmtp_line)
    ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.payload_type)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * The reverse writer prepends, so unknown bytes go first and tags run from 5 down to 1.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: Codec) {
    writer.writeBytes(value.unknownFields)
    ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.payload_type)
    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sdp_fmtp_line)
    if (value.mime_type != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mime_type)
    if (value.clock_rate != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.clock_rate)
    ProtoAdapter.INT32.encodeWithTag(writer, 1, value.channels)
  }

  override fun decode(reader: ProtoReader): Codec {
    // Nullable fields start at null so an absent tag stays distinguishable from a written zero or
    // empty string.
    var channels: Int? = null
    var clock_rate: Int = 0
    var mime_type: String = ""
    var sdp_fmtp_line: String? = null
    var payload_type: Int? = null
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> channels = ProtoAdapter.INT32.decode(reader)
        2 -> clock_rate = ProtoAdapter.INT32.decode(reader)
        3 -> mime_type = ProtoAdapter.STRING.decode(reader)
        4 -> sdp_fmtp_line = ProtoAdapter.STRING.decode(reader)
        // A wire value above Int.MAX_VALUE, such as 4294967295, decodes to a negative Int, here
        // -1.
        5 -> payload_type = ProtoAdapter.UINT32.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return Codec(
      channels = channels,
      clock_rate = clock_rate,
      mime_type = mime_type,
      sdp_fmtp_line = sdp_fmtp_line,
      payload_type = payload_type,
      unknownFields = unknownFields
    )
  }

  /**
   * Only unknown bytes are cleared; every field is copied as is.
   */
  override fun redact(`value`: Codec): Codec = Codec(
    value.channels,
    value.clock_rate,
    value.mime_type,
    value.sdp_fmtp_line,
    value.payload_type,
    ByteString.EMPTY
  )
}
