/*
 * Converts EnablePluginMessage to and from tags 1 and 2. GetPluginsResponseAdapter also uses it
 * for each nested plugin entry. Because nested entries are length-prefixed using encodedSize, that
 * method must skip empty strings exactly as the encode overloads do.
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
 * Tags: 1 plugin_id, 2 enabled_by. Fields at their defaults are not written; other tags are kept as
 * unknown.
 */
public class EnablePluginMessageAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: EnablePluginMessage?,
) : ProtoAdapter<EnablePluginMessage>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: EnablePluginMessage): Int {
    var size = `value`.unknownFields.size
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    // A pluginId of "ab" and an enabledBy of "u" give 4 + 3 = 7 bytes, which a parent writes as
    // the entry's length.
    if (`value`.enabledBy != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, `value`.enabledBy)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: EnablePluginMessage) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    if (`value`.enabledBy != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, `value`.enabledBy)
    writer.writeBytes(`value`.unknownFields)
  }

  /**
   * This writer is filled from the end, so the tags are visited in descending order to match the
   * forward layout.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginMessage) {
    writer.writeBytes(`value`.unknownFields)
    if (`value`.enabledBy != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, `value`.enabledBy)
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): EnablePluginMessage {
    var pluginId: String = ""
    var enabledBy: String = ""
    // Each field starts at "", so a field absent on the wire reads back as the value that was
    // skipped on write.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        2 -> enabledBy = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return EnablePluginMessage(
      pluginId = pluginId,
      enabledBy = enabledBy,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: EnablePluginMessage): EnablePluginMessage = value
}
