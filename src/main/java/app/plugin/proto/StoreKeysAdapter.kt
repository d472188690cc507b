/*
 * Serializes StoreKeys with tag 1 for the key string and tag 2 for the payload bytes. The key is
 * skipped when empty. The payload, null or not, is passed straight to ProtoAdapter.BYTES for
 * sizing and writing, so what a null payload produces is decided there. decode keeps the last
 * value of any repeated tag and collects other tags as unknownFields.
 */
package app.plugin.proto

import A2.ProtoWriter
import V6.FieldEncoding
import V6.ProtoAdapter
import V6.ReverseProtoWriter
import V6.Syntax
import com.squareup.wire.ProtoReader
import buffer.ByteString
import kotlin.reflect.KClass

public class StoreKeysAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: StoreKeys?,
) : ProtoAdapter<StoreKeys>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: StoreKeys): Int {
    var size = `value`.unknownFields.size
    if (`value`.storeKey != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.storeKey)
    // There is no presence check here; the size for a null or empty payload comes from the BYTES
    // adapter.
    size += ProtoAdapter.BYTES.encodedSizeWithTag(2, `value`.payload)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: StoreKeys) {
    if (`value`.storeKey != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.storeKey)
    ProtoAdapter.BYTES.encodeWithTag(writer, 2, `value`.payload)
    writer.writeBytes(`value`.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, `value`: StoreKeys) {
    writer.writeBytes(`value`.unknownFields)
    ProtoAdapter.BYTES.encodeWithTag(writer, 2, `value`.payload)
    if (`value`.storeKey != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.storeKey)
  }

  override fun decode(reader: ProtoReader): StoreKeys {
    var storeKey: String = ""
    // Starts as null rather than an empty ByteString, so a payload never read stays
    // distinguishable from an empty one after decode.
    var payload: ByteString? = null
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> storeKey = ProtoAdapter.STRING.decode(reader)
        2 -> payload = ProtoAdapter.BYTES.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return StoreKeys(
      storeKey = storeKey,
      payload = payload,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: StoreKeys): StoreKeys = value
}
