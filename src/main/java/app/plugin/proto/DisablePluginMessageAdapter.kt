/*
 * Reads and writes DisablePluginMessage as two optional strings on tags 1 and 2, keeping any other
 * tags as raw unknown bytes. The four overrides must apply the same non-empty tests and tag
 * numbers. Otherwise the computed size stops matching the bytes written.
 */
package app.plugin.proto

import A2.ProtoWriter
import V6.FieldEncoding
import V6.ProtoAdapter
import V6.ReverseProtoWriter
import V6.Syntax
import buffer.ByteString
import com.squareup.wire.ProtoReader
import kotlin.reflect.KClass

/**
 * Tags: 1 plugin_id, 2 disabled_by. Fields at their defaults are not written; other tags are kept as
 * unknown.
 */
public class DisablePluginMessageAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: DisablePluginMessage?,
) : ProtoAdapter<DisablePluginMessage>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: DisablePluginMessage): Int {
    var size = `value`.unknownFields.size
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    // A disabledBy of "user7" adds 7 bytes: a key byte, a length byte and five characters.
    if (`value`.disabledBy != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, `value`.disabledBy)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: DisablePluginMessage) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    if (`value`.disabledBy != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, `value`.disabledBy)
    writer.writeBytes(`value`.unknownFields)
  }

  /**
   * Written back to front: unknown bytes, then tag 2, then tag 1. The result ends up in the same
   * order as the forward encode.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: DisablePluginMessage) {
    writer.writeBytes(`value`.unknownFields)
    if (`value`.disabledBy != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, `value`.disabledBy)
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): DisablePluginMessage {
    var pluginId: String = ""
    var disabledBy: String = ""
    // If tag 1 appears twice, the second value replaces the first. A missing tag leaves the
    // empty-string default.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        2 -> disabledBy = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return DisablePluginMessage(
      pluginId = pluginId,
      disabledBy = disabledBy,
      unknownFields = unknownFields
    )
  }

  /**
   * No field is masked, so redaction returns the same message.
   */
  override fun redact(value: DisablePluginMessage): DisablePluginMessage = value
}
